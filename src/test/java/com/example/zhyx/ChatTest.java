/*
 * Tests PrivaConversationActivity against the stub server: history loaded on open, messages sent
 * over UDP to the port the app reads from its resources, replies picked up while the chat is open,
 * and the chat opened from a friend's drug in Main2Activity's box. Every chat opened is kept in a
 * list so that close can tear it down. The test then checks that the chat's background threads
 * have stopped.
 */
package com.example.zhyx;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** Chat: history, sending by UDP, the friend's reply, and the chat opened from a drug's owner. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest extends ServerTest {

    /** Row i as shown: "< text" for the friend's message on the left, "> text" for mine on the right. */
    static String row(RecyclerView list, int i) {
        // Builds a fresh holder of view type 0 and binds position i to it, so the row can be read
        // even if the list has not laid it out.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, i);
        // The binding shows either the left layout or the right one, and that choice tells who
        // wrote the message.
        boolean left = holder.itemView.findViewById(R.id.left_layout).getVisibility() == View.VISIBLE;
        return (left ? "< " : "> ") + text(holder.itemView, left ? R.id.left_msg : R.id.right_msg);
    }

    private final List<ActivityController<PrivaConversationActivity>> chats = new ArrayList<>();

    /** The chat sends its datagrams to the app's server_port. */
    @Override
    protected int chatPort() {
        // Parsed from the same string resource the app uses, so the stub listens where the chat
        // sends.
        return Integer.parseInt(RuntimeEnvironment.getApplication().getString(R.string.server_port));
    }

    /** Opens a chat; each is destroyed by close(), at the latest after the test, which frees UDP port 8888. */
    PrivaConversationActivity open(Intent intent) {
        chats.add(Robolectric.buildActivity(PrivaConversationActivity.class, intent).setup());
        return chats.get(chats.size() - 1).get();
    }

    /** The chat as ConversationListAdapter opens it. */
    PrivaConversationActivity open(String friend, String name) {
        return open(new Intent(RuntimeEnvironment.getApplication(), PrivaConversationActivity.class).putExtra("friend_id", friend)
                .putExtra("userName", name).putExtra("friendUrl", "").putExtra("myUrl", ""));
    }

    @After
    public void close() {
        // Clearing after destroying lets close run both inside a test and again after it, without
        // touching any chat twice.
        for (ActivityController<PrivaConversationActivity> c : chats) c.pause().stop().destroy();
        chats.clear();
    }

    /** Taps the chat icon of a drug under 西药 in the box and returns the intent it starts. */
    static Intent ownerChat(Main2Activity main, int row) {
        ListView box = main.findViewById(R.id.recycler);
        // Clicks the chat icon on drug row `row` in every class group named 西药; the group and drug
        // views are built through their adapters, not read from the screen.
        for (int g = 0; g < box.getAdapter().getCount(); g++) {
            if (!"西药".equals(box.getAdapter().getItem(g))) continue;
            ListView drugs = box.getAdapter().getView(g, null, box).findViewById(R.id.item_drug_list);
            drugs.getAdapter().getView(row, null, drugs).findViewById(R.id.info_img).performClick();
        }
        // Robolectric only records the start, so the intent is returned for the test to check or
        // to open.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void aChatShowsTheHistorySendsByUdpAndShowsTheReply() throws Exception {
        String me = signUp("13800000041"), friend = signUp("13800000042");
        befriend(me, friend);
        chat(friend, me, "are you there");
        logIn("13800000041", me);
        // While the server is slow, the chat opens empty, before the history arrives.
        whileSlow(() -> assertEquals(0, ((RecyclerView) open(friend, "13800000042").findViewById(R.id.msg_recycle_view)).getAdapter().getItemCount()));
        PrivaConversationActivity chat = chats.get(0).get();
        RecyclerView list = chat.findViewById(R.id.msg_recycle_view);
        assertEquals("13800000042", text(chat.getWindow().getDecorView(), R.id.conversation_username));
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("< are you there", row(list, 0));
        chat.findViewById(R.id.send_msg).performClick();
        // An empty field sends nothing, so the count stays at one.
        assertEquals(1, list.getAdapter().getItemCount());

        ((EditText) chat.findViewById(R.id.msg)).setText("yes");
        chat.findViewById(R.id.send_msg).performClick();
        // My message is shown at once, before the server has stored it.
        assertEquals("> yes", row(list, 1));
        waitFor(() -> server.store().messages.size() == 2);
        JSONObject sent = server.store().messages.get(1);
        // The stored message carries sender id, receiver id and text, joined here as
        // sender>receiver:text.
        assertEquals(me + ">" + friend + ":yes", sent.getInt("clientId") + ">" + sent.getInt("receiveId") + ":" + sent.getString("content"));

        chat(friend, me, "good");
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("< good", row(list, 2));
        chat(friend, me, "are you there");                          // the same text again, and two in one poll
        chat(friend, me, "bye");
        waitFor(() -> list.getAdapter().getItemCount() == 5);
        assertEquals("< are you there", row(list, 3));
        assertEquals("< bye", row(list, 4));
        close();
        waitFor(() -> {                                              // the closed chat polls no more
            // Inner and anonymous classes are named after the outer class followed by a dollar
            // sign, so any such live thread means a chat still polls.
            for (Thread t : Thread.getAllStackTraces().keySet())
                if (t.getClass().getName().startsWith(PrivaConversationActivity.class.getName() + "$")) return false;
            return true;
        });

        RecyclerView history = open(friend, "13800000042").findViewById(R.id.msg_recycle_view);
        waitFor(() -> history.getAdapter().getItemCount() == 5);
        // Reopening loads all five messages from the server, with mine still shown on the right.
        assertEquals("> yes", row(history, 1));
    }

    @Test
    public void theChatOpensWithTheOwnerOfAFriendsDrugInTheBox() throws Exception {
        String me = signUp("13800000051"), friend = signUp("13800000052");
        befriend(me, friend);
        // Drug 1 is mine and drug 3 is the friend's; both appear under 西药 in the same group.
        call("/userDrugDetails/addUserDrugDetails.do?user_id=" + me + "&drugDetails_id=1", null);
        call("/userDrugDetails/addUserDrugDetails.do?user_id=" + friend + "&drugDetails_id=3", null);
        logIn("13800000051", me);
        Main2Activity main = Robolectric.buildActivity(Main2Activity.class,
                new Intent().putExtra("username", "13800000051").putExtra("id", me)).setup().get();
        ListView box = main.findViewById(R.id.recycler);
        waitFor(() -> box.getAdapter() != null);
        // Row 1 of the group is the friend's drug, and its chat icon opens a chat with the friend.
        assertEquals(friend, ownerChat(main, 1).getStringExtra("friend_id"));
        ListView drugs = box.getAdapter().getView(0, null, box).findViewById(R.id.item_drug_list);  // 西药, the only class
        View mine = drugs.getAdapter().getView(0, null, drugs);
        assertEquals(View.GONE, mine.findViewById(R.id.info_img).getVisibility());      // no chat with myself
        // Row 1 is built into my row's recycled view, so the icon must be made visible again
        // rather than left gone.
        assertEquals(View.VISIBLE, drugs.getAdapter().getView(1, mine, drugs).findViewById(R.id.info_img).getVisibility());
        ListView people = main.findViewById(R.id.all_people);
        Object all = box.getAdapter();
        // Position 2 of the people filter picks friends only, which replaces the box's adapter.
        people.getAdapter().getView(2, null, people).performClick();          // 好友
        waitFor(() -> box.getAdapter() != all);
        // With only the friend's drug left, it is row 0.
        Intent toChat = ownerChat(main, 0);
        assertEquals(friend, toChat.getStringExtra("friend_id"));

        // Opening the recorded intent shows the friend's phone number as the chat title.
        assertEquals("13800000052", text(open(toChat).getWindow().getDecorView(), R.id.conversation_username));
    }
}

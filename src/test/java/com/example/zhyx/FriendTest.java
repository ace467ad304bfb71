/*
 * Drives the friends tab of Main2Activity against the test server that ServerTest provides.
 * friendsTab logs in and opens the tab, and page turns its ViewPager to one of three child
 * fragments. search and add press the search page's buttons, then call settled, which polls until
 * no thread of a class nested in Fragment_SeachFriend is alive and the main looper has delivered
 * the replies. Each test first sets up users, friendships or messages on the server. It then
 * checks list rows, started intents, toasts, dialogs and the server store. The circle test sets a
 * JVM-wide HTTP proxy and clears it in a finally block.
 */
package com.example.zhyx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.util.UrlActivity;
import com.example.views.HTTPImageView;
import com.example.zhyx.fragment.ConversationListFragment;
import com.example.zhyx.fragment.FragmentFriends;
import com.example.zhyx.fragment.Fragment_MedicineFriend;
import com.example.zhyx.fragment.Fragment_SeachFriend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The friends tab, a friend's profile and the drug-friends circle. */
@RunWith(RobolectricTestRunner.class)
public class FriendTest extends ServerTest {

    /** The friends tab of the main screen that LoginActivity opens for a logged-in user; it opens without waiting for the server. */
    Fragment friendsTab(String name, String id) throws Exception {
        // The login uses the same name and id that are then put into the intent extras that
        // Main2Activity is built from.
        logIn(name, id);
        Intent intent = new Intent().putExtra("username", name).putExtra("id", id);
        Main2Activity main = Robolectric.buildActivity(Main2Activity.class, intent).setup().get();
        // The empty-list assertions run inside the whileSlow block. They check that the tab shows
        // both lists before any rows are filled in, which is what the Javadoc means by not
        // waiting.
        whileSlow(() -> {
            main.findViewById(R.id.radio_friend).performClick();
            ShadowLooper.idleMainLooper();
            // findViewById searches the whole window, so both lists must already be inflated here.
            // If one were missing, this line would fail with a NullPointerException rather than an
            // assertion error.
            for (int list : new int[]{R.id.conversation_list, R.id.friends_list})
                assertEquals(0, ((ListView) main.findViewById(list)).getAdapter().getCount());
        });
        // The tab is looked up by its class name used as the fragment tag. A null here means
        // Main2Activity did not add it under that tag.
        return main.getSupportFragmentManager().findFragmentByTag(Fragment_MedicineFriend.class.getName());
    }

    /** Turns the tab's pager to a page and returns that page's fragment. */
    static <T extends Fragment> T page(Fragment tab, int position, Class<T> type) {
        ((ViewPager) tab.getView()).setCurrentItem(position, false);
        // Setting the page without smooth scrolling and then draining the looper lets the pager
        // adapter create and attach the page before the child fragments are searched.
        ShadowLooper.idleMainLooper();
        // The pager can also hold neighbouring pages, so filtering by type, not by position, picks
        // the page that was asked for. The first match wins.
        for (Fragment f : tab.getChildFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError("no page " + type.getSimpleName());
    }

    /**
     * A running thread whose class name starts with the Fragment_SeachFriend name plus '$' belongs
     * to an inner or anonymous class of that page. The tests take this to mean that a search or
     * add request is still running.
     */
    static boolean searching() {
        for (Thread t : Thread.getAllStackTraces().keySet()) if (t.getClass().getName().startsWith(Fragment_SeachFriend.class.getName() + "$")) return true;
        return false;
    }

    /** Waits until the search page's requests are done and what they bring is shown. */
    static void settled() throws Exception {
        // One idle pass may deliver an answer that starts another request. So the condition holds
        // only when no such thread is alive both before and after the main looper is drained.
        waitFor(() -> {
            if (searching()) return false;
            ShadowLooper.idleMainLooper();                              // an answer may start the next request
            return !searching();
        });
    }

    /** Searches a phone; the page doesn't wait for the server. */
    void search(Fragment_SeachFriend page, String phone) throws Exception {
        ((EditText) page.getView().findViewById(R.id.search_edit)).setText(phone);
        // Only the tap runs under whileSlow. settled then waits outside it for the request thread
        // to end and its reply to be shown.
        whileSlow(() -> page.getView().findViewById(R.id.search_btn).performClick());
        settled();
    }

    /** Taps 添加; the page doesn't wait for the server. */
    void add(Fragment_SeachFriend page) throws Exception {
        // The same pattern as search: the tap runs under whileSlow, then settled waits for the
        // request and its reply.
        whileSlow(() -> page.getView().findViewById(R.id.add_btn).performClick());
        settled();
    }

    /**
     * Only the first two users are friends, and the second has sent one message. So the
     * conversation list and the friend list should each end with exactly one row, and the third
     * user is the one left to add.
     */
    @Test
    public void friendsTabShowsConversationsAndFriendsAndAddsAFriendByPhone() throws Exception {
        String me = signUp("13800000011"), friend = signUp("13800000012"), other = signUp("13800000013");
        befriend(me, friend);
        chat(friend, me, "hello");
        Fragment tab = friendsTab("13800000011", me);
        // The three pages sit at positions 0, 1 and 2: conversations, friends and search, the same
        // positions passed to page below.
        assertEquals(3, ((ViewPager) tab.getView()).getAdapter().getCount());

        ListView conversations = page(tab, 0, ConversationListFragment.class).getView().findViewById(R.id.conversation_list);
        waitFor(() -> conversations.getAdapter().getCount() == 1);
        View row = conversations.getAdapter().getView(0, null, conversations);
        assertEquals("13800000012", text(row, R.id.username_conversationlist));
        assertEquals("hello", text(row, R.id.message_new));
        // Tapping the conversation row must start the private chat screen with the friend's id
        // under friend_id.
        row.performClick();
        Intent toChat = shadowOf(tab.getActivity()).getNextStartedActivity();
        assertEquals(PrivaConversationActivity.class.getName(), toChat.getComponent().getClassName());
        assertEquals(friend, toChat.getStringExtra("friend_id"));

        ListView friends = page(tab, 1, FragmentFriends.class).getView().findViewById(R.id.friends_list);
        waitFor(() -> friends.getAdapter().getCount() == 1);
        assertEquals("13800000012", text(friends.getAdapter().getView(0, null, friends), R.id.friends_name));

        // A search for the third user must make the user view visible with that phone. Tapping add
        // must then record the friendship in the server store and show a dialog.
        Fragment_SeachFriend add = page(tab, 2, Fragment_SeachFriend.class);
        search(add, "13800000013");
        assertEquals(View.VISIBLE, add.getView().findViewById(R.id.user).getVisibility());
        assertEquals("13800000013", text(add.getView(), R.id.user_name));
        add(add);
        assertTrue(server.store().isFriend(Integer.parseInt(me), Integer.parseInt(other)));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        signUp("13800000014");
        search(add, "13800000014");
        // Port 1 on localhost makes the next request fail to connect. The dialog count is taken
        // before the tap, so a new dialog would raise it.
        UrlActivity.SERVER = "http://127.0.0.1:1";                  // the connection is lost
        int dialogs = ShadowDialog.getShownDialogs().size();
        // This tap is not wrapped in whileSlow. settled still waits for the failed request thread
        // to end.
        add.getView().findViewById(R.id.add_btn).performClick();
        settled();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size()); // no 添加成功
    }

    /**
     * The friend is already added, so the add request is answered with a refusal toast. Adding
     * one's own phone is refused without settled, so that toast must appear as soon as the tap
     * returns.
     */
    @Test
    public void addingOneselfOrAFriendAgainIsRefused() throws Exception {
        String me = signUp("13800000021"), friend = signUp("13800000022");
        befriend(me, friend);
        Fragment_SeachFriend add = page(friendsTab("13800000021", me), 2, Fragment_SeachFriend.class);
        search(add, "13800000022");
        add(add);
        assertEquals("已添加该好友", ShadowToast.getTextOfLatestToast());
        search(add, "13800000021");
        add.getView().findViewById(R.id.add_btn).performClick();
        assertEquals("不能添加自己", ShadowToast.getTextOfLatestToast());
        // A phone that no user has leaves the user view gone.
        search(add, "13800000099");
        assertEquals(View.GONE, add.getView().findViewById(R.id.user).getVisibility());
    }

    @Test
    public void friendProfileShowsTheFriendOpensTheChatAndDeletesTheFriend() throws Exception {
        String me = signUp("13800000031"), friend = signUp("13800000032");
        // The friend's city is stored on the server before the tab opens, so the profile has a
        // city to show.
        call("/userRef/updateByUserRef.do", "user_id=" + friend + "&city=" + enc("北京"));
        befriend(me, friend);
        Fragment tab = friendsTab("13800000031", me);
        ListView friends = page(tab, 1, FragmentFriends.class).getView().findViewById(R.id.friends_list);
        // Tapping the first friend row starts the profile screen. Its intent is then used to build
        // FriendManagementActivity.
        friends.getAdapter().getView(0, null, friends).performClick();
        Intent toProfile = shadowOf(tab.getActivity()).getNextStartedActivity();

        ActivityController<FriendManagementActivity> opening = Robolectric.buildActivity(FriendManagementActivity.class, toProfile);
        // setup runs under whileSlow. The name and city are then awaited, because they appear only
        // after the profile data arrives.
        whileSlow(opening::setup);
        FriendManagementActivity profile = opening.get();
        waitFor(() -> text(profile.getWindow().getDecorView(), R.id.user_name).equals("13800000032"));
        assertEquals("北京", text(profile.getWindow().getDecorView(), R.id.user_city));
        // The send-message button must start the private chat with both the friend's id and the
        // friend's name as extras.
        profile.findViewById(R.id.send_msg).performClick();
        Intent toChat = shadowOf(profile).getNextStartedActivity();
        assertEquals(PrivaConversationActivity.class.getName(), toChat.getComponent().getClassName());
        assertEquals(friend, toChat.getStringExtra("friend_id"));
        assertEquals("13800000032", toChat.getStringExtra("userName"));
        // Deleting runs under whileSlow, and the test then waits until the server store no longer
        // links the two users.
        whileSlow(() -> profile.findViewById(R.id.delete_friend).performClick());
        waitFor(() -> !server.store().isFriend(Integer.parseInt(me), Integer.parseInt(friend)));
    }

    @Test
    public void drugFriendsCircleShowsItsTagsAndPosts() throws Exception {
        // The sample post's pictures name an outside host: a proxy setting points them at this machine.
        System.setProperty("http.proxyHost", "127.0.0.1");
        // The proxy port is the test server's own port, so the picture downloads reach it. The
        // finally block clears both properties, so the proxy does not leak into later tests in the
        // same JVM.
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        try {
            FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            // commitNow attaches the fragment at once, so its grid and list can be found on the
            // next lines without draining the looper.
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FriendsQuanFragment()).commitNow();
            GridView tags = host.findViewById(R.id.symptom_grid_view);
            // The tag grid holds six entries, and index 2, the third, must read as shown.
            assertEquals(6, tags.getAdapter().getCount());
            assertEquals("流感", ((TextView) tags.getAdapter().getView(2, null, tags)).getText().toString());
            ListView posts = host.findViewById(R.id.friends_quan_list);
            // The first post's row is built straight from the adapter, so it does not depend on
            // the list having been laid out.
            View post = posts.getAdapter().getView(0, null, posts);
            assertEquals("王麻子", text(post, R.id.user_name));
            assertEquals("大头小猪佩奇", text(post, R.id.title_massage));
            assertEquals("小呀么小猪佩奇", text(post, R.id.content_massage));
            // Waits until no thread of a class whose name starts with HTTPImageView's is alive.
            // The picture loads must end before the finally block removes the proxy.
            waitFor(() -> {
                for (Thread t : Thread.getAllStackTraces().keySet()) if (t.getClass().getName().startsWith(HTTPImageView.class.getName())) return false;
                return true;
            });
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }
}

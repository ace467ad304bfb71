/*
 * Shows and edits the user's profile. On creation it fetches name, sex, birth year, city and phone
 * from the server on a background thread and fills the text views. Row clicks open sub-screens,
 * and their results are copied back into the same views. Picking a gallery image shows it and
 * uploads a scaled copy as a multipart POST. Submit sends the view contents in two separate
 * background requests, returns the name and picked image path to the caller with result code 1,
 * and finishes. The text views are the shared state: network methods read them, and the fetch and
 * the sub-screen results write them.
 */
package com.example.zhyx;

import com.example.util.UrlActivity;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.dome.UserHead;
import com.example.util.CircleImageView;
import com.example.util.ExitUtils;
import com.example.util.RealPathFromUriUtils;
import com.example.util.Utils;
import com.example.views.RecipeAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class MyDataActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView dateTv;
    private TextView phone;
    private TextView usernameTv;
    private TextView sex;
    private TextView city;
    private TextView submit;
    private ImageView ret;
    /**
     * Absolute path of the last gallery image picked. It stays empty if none was picked, and it is
     * returned to the caller on submit either way.
     */
    private String picturePath = "";
    private Context context;
    private DatePickerDialog.OnDateSetListener mDateSetListener;
    /**
     * mYear, mMonth and mDay are written only by mDateSetListener. The month is stored 1-based.
     */
    private int mYear;
    private int mMonth;
    private int mDay;

    private CircleImageView img;
    private LinearLayout phone2;
    private LinearLayout usernameTv2;
    private LinearLayout date2;
    private LinearLayout sex2;
    private LinearLayout city2;
    private LinearLayout imgll;
    /**
     * Comes from the "userid" extra, or -1 when the extra is absent. Used by the profile fetch and
     * both update requests, while the image upload uses UserHead.userId instead.
     */
    private int userId;
    private String imgPath;
    private Fragment cityFragment1;
    private Fragment cityFragment2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_data);
        ExitUtils.getInstance().addActivity(this);
        Intent intent = getIntent();
        userId = intent.getIntExtra("userid", -1);
        imgPath = intent.getStringExtra("imgPath");

        context = this;
        phone2 = findViewById(R.id.phone2);
        usernameTv2 = findViewById(R.id.username2);
        date2 = findViewById(R.id.date2);
        sex2 = findViewById(R.id.sex2);
        city2 = findViewById(R.id.city2);
        imgll = findViewById(R.id.img_ll);
        img = findViewById(R.id.img);
        // A null or empty path keeps the layout's default image. Otherwise double quotes are
        // stripped first, so a JSON-quoted value such as "a.png" with its quotes loads as a.png.
        if (imgPath != null && !imgPath.equals("")) {
            img.setImageURL(imgPath.replace("\"", ""));
        }

        ret = findViewById(R.id.Return);
        submit = findViewById(R.id.submit);
        dateTv = findViewById(R.id.date);
        phone = findViewById(R.id.phone);
        usernameTv = findViewById(R.id.username);
        sex = findViewById(R.id.sex);
        city = findViewById(R.id.city);

        submit.setOnClickListener(this);

        // Runs after every view is looked up, because its UI callback writes into usernameTv, sex,
        // dateTv, city and phone.
        initData();

        mDateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                mYear = year;
                String sm;
                String sd;
                // DatePicker months are 0-based, so both branches add one; monthOfYear 2 gives
                // mMonth 3 and sm "03", while 10 gives 11 and "11". Days are already 1-based and
                // only zero-padded below 10.
                if (monthOfYear <= 9) {
                    mMonth = monthOfYear + 1;
                    sm = "0" + mMonth;
                } else {
                    mMonth = monthOfYear + 1;
                    sm = String.valueOf(mMonth);
                }
                if (dayOfMonth <= 9) {
                    mDay = dayOfMonth;
                    sd = "0" + mDay;
                } else {
                    sd = String.valueOf(mDay = dayOfMonth);
                }
                mDay = dayOfMonth;
                // The text view receives only the year, matching the year-only value that initData
                // shows and that submit sends as "date".
                dateTv.setText(String.valueOf(mYear));

            }
        };
        city2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MyDataActivity.this, ChooseCityActivity.class);
                // Sends a fixed 1 as "userid" rather than the userId field.
                intent.putExtra("userid", 1);
                // Request codes are 1 name, 2 sex, 3 phone, 4 city and 8 image; onActivityResult
                // tells the results apart by these.
                startActivityForResult(intent, 4);
            }
        });
        phone2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MyDataActivity.this, ChangePhoneActivity.class);
                startActivityForResult(intent, 3);
            }
        });
        date2.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint("NewApi")
            public void onClick(View v) {
                // Copies the strings from Utils.year() into an array, because RecipeAlertDialog
                // takes a String[].
                List<String> year = Utils.year();
                String[] dd = new String[year.size()];
                for (int i = 0; i < year.size(); i++) {
                    dd[i] = year.get(i);
                }
                RecipeAlertDialog dialog = new RecipeAlertDialog(context, v, dd, new RecipeAlertDialog.OnDialogButtonClickListener() {
                    @Override
                    public void onDialogButtonClick(View view, int num, String[] data) {
                        // num is the index of the chosen entry in data, so the chosen string
                        // replaces the shown birth year.
                        dateTv.setText(data[num]);
                    }
                });
                dialog.show();
            }
        });
        usernameTv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MyDataActivity.this, ChangeNameActivity.class);
                intent.putExtra("username", usernameTv.getText());
                startActivityForResult(intent, 1);
            }
        });
        sex2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MyDataActivity.this, ChooseSexActivity.class);
                startActivityForResult(intent, 2);
            }
        });
        imgll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(i, 8);
            }
        });
        ret.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back key is injected from a new thread, because
                // Instrumentation.sendKeyDownUpSync may not be called on the main thread. The
                // activity then handles it like a hardware back press, leaving without setting a
                // result.
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            Instrumentation inst = new Instrumentation();
                            inst.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
                        } catch (Exception e) {
                            Log.e("Return Error", e.toString());
                        }
                    }
                }.start();
            }
        });
    }

    public void initData() {
        // Fetches the profile with a blocking OkHttp GET on a worker thread. View updates are
        // posted back with runOnUiThread, because views may only be touched on the main thread.
        Thread t = new Thread() {
            @Override
            @SuppressLint("NewApi")
            public void run() {
                String response;
                final JSONObject jsonObject;
                try {
                    //创建OKhttpClient对象
                    OkHttpClient client = new OkHttpClient();
                    //创建一个request对象与url
                    Request request = new Request.Builder()
                            .url(UrlActivity.SERVER + "/userRef/selectUserRef.do?user_id=" + userId)
                            .build();
                    Log.e("ERROR", "request url ...");
                    //get response
                    Response response2 = client.newCall(request).execute();
                    Log.e("ERROR", "get resonse...");
                    //解析返回的json数据
                    if (response2.isSuccessful()) {
                        response = response2.body().string();
                        jsonObject = new JSONObject(response);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    usernameTv.setText(jsonObject.optString("name"));
                                    sex.setText(jsonObject.optString("sex"));
                                    String time = jsonObject.optString("birthday");
                                    Date date = new Date();
                                    // A birthday made only of digits, optionally with a leading
                                    // minus, is read as epoch milliseconds. Anything else,
                                    // including an empty or missing value, falls back to the
                                    // current time.
                                    if (!time.matches("-?\\d+")) {
                                        date.setTime(new Date().getTime());
                                    } else {
                                        date.setTime(Long.parseLong(time));
                                    }

                                    // Date.getYear counts from 1900, so 1000000000000 ms
                                    // (September 2001) gives 101 + 1900 = 2001.
                                    dateTv.setText(String.valueOf(date.getYear() + 1900));
                                    city.setText(jsonObject.optString("address"));
                                    // getJSONObject throws if "user" is missing or not an object.
                                    // The catch then leaves phone unset, while the fields set
                                    // above keep their new values.
                                    JSONObject jsonObject2 = jsonObject.getJSONObject("user");
                                    phone.setText(jsonObject2.optString("phoneNumber"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }

                } catch (IOException e) {
                    // An IOException from the network or a JSONException from a non-object body is
                    // only printed, and the screen stays as laid out.
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        };
        t.start();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful gallery pick with data is handled here. The sub-screen branches below
        // instead require the result code to equal the request code.
        if (requestCode == 8 && resultCode == RESULT_OK && data != null) {
            Uri selectedImage = data.getData();
            Log.e("URIIMAGE", selectedImage.toString());
            // Returns before any upload when the media query finds no file path.
            String apath = getRealPathFromURI(selectedImage);
            if (apath == null) {
                return;
            }
            Log.e("TRUEPATH", apath);
            Log.e("URI", selectedImage.getPath());
            // Resolves the same Uri again through RealPathFromUriUtils. The file it yields
            // supplies picturePath and the bitmap.
            File file = new File(RealPathFromUriUtils.getRealPathFromUri(this, selectedImage));
            Log.i("FILEPATH", file.getAbsolutePath());
            picturePath = file.getAbsolutePath();

            Bitmap oldBitmap = BitmapFactory.decodeFile(picturePath);
            // An unreadable or non-image file decodes to null and stops here.
            if (oldBitmap == null) {
                return;
            }
            // Scales to exactly 100x100 whatever the source shape, so a 4000x3000 photo is
            // squashed to a square. Only this small copy is compressed and uploaded.
            Bitmap bp = Bitmap.createScaledBitmap(oldBitmap, 100, 100, true);
            // The view shows the full-size decoded bitmap, not the scaled one.
            img.setImageBitmap(oldBitmap);
            File files = Utils.compressImage(bp);
            Log.e("FILEFILE", files.getName());
            Map<String, String> param = new HashMap<>();
            // The upload is keyed by UserHead.userId, not by the userId field from the intent.
            param.put("user_id", UserHead.userId);
            upLoadFiles(UrlActivity.SERVER + "/userImage/oneFilesUpload.do", param, files);
        } else if (requestCode == 1 && resultCode == 1 && data != null) {
            String username = data.getStringExtra("username");
            usernameTv.setText(username);
        } else if (requestCode == 2 && resultCode == 2 && data != null) {
            String sexs = data.getStringExtra("sex");
            sex.setText(sexs);
        } else if (requestCode == 3 && resultCode == 3 && data != null) {
            String phoneNumber = data.getStringExtra("phone");
            phone.setText(phoneNumber);
        } else if (requestCode == 4 && resultCode == 4 && data != null) {
            String citys = data.getStringExtra("city");
            city.setText(citys);
        }
    }

    /**
     * Queries the content resolver for the DATA column of the picked item. It returns the first
     * row's value and closes the cursor in finally, on success or exception.
     */
    public String getRealPathFromURI(Uri contentUri) {
        Cursor cursor = null;

        try {
            String[] proj = {MediaStore.Video.Media.DATA};
            cursor = getContentResolver().query(contentUri, proj, null, null, null);
            cursor.moveToFirst();

            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

    }


    /**
     * Posts the file on a worker thread with a 30-second write timeout. The response is not read,
     * and an IOException is only printed.
     */
    public void upLoadFiles(final String url, final Map<String, String> params, final File files) {
        Thread t = new Thread() {

            public void run() {
                OkHttpClient client = new OkHttpClient.Builder()
                        .writeTimeout(30, TimeUnit.SECONDS)
                        .build();
                //构建requestBody，类型multipart/form-data
                try {


                    // The user part's body is itself form-encoded, so its content is "user=<id>"
                    // under the part name user_id.
                    FormBody paramsBody = new FormBody.Builder().
                            add("user", params.get("user_id")).build();

                    MediaType MutilPart_Form_Data = MediaType.parse("multipart/form-data; charset=utf-8");
                    RequestBody fileBody = RequestBody.create(MutilPart_Form_Data, files);
                    // Builds two parts, in order: the user_id part, then a part named file, with
                    // the fixed filename user.jpg, carrying the file's bytes.
                    MultipartBody.Builder multipartBody = new MultipartBody.Builder()
                            .setType(MultipartBody.ALTERNATIVE)
                            .addPart(
                                    Headers.of("Content-Disposition", "form-data; name=\"user_id\""),
                                    paramsBody)
                            .addPart(
                                    Headers.of("Content-Disposition", "form-data; name=\"file\"; filename=\"user.jpg\""),
                                    fileBody);
                    //构建request
                    Request request = new Request.Builder()
                            .url(url)
                            .post(multipartBody.build())
                            .build();
                    //发送请求
                    Response response = client.newCall(request).execute();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        };
        t.start();

    }

    /**
     * Sends all five shown profile fields as a form POST. The TextView values are read when the
     * worker thread runs. A non-2xx response and any exception are only logged or printed.
     */
    public void updateByUserRef() {
        Thread t = new Thread() {
            @Override
            public void run() {
                try {
                    String username = usernameTv.getText().toString();
                    String phoneNumber = phone.getText().toString();
                    String sexs = sex.getText().toString();
                    String citys = city.getText().toString();
                    String date = dateTv.getText().toString();
                    // The userId field becomes the string "-1" when the activity was started
                    // without a "userid" extra.
                    String id = String.valueOf(userId);
                    OkHttpClient client = new OkHttpClient();
                    String url = UrlActivity.SERVER + "/userRef/updateByUserRef.do";
                    //构建请求体
                    RequestBody body = new FormBody.Builder()
                            .add("user_id", id)
                            .add("name", username)
                            .add("phone", phoneNumber)
                            .add("sex", sexs)
                            .add("city", citys)
                            .add("date", date)
                            .build();
                    //发送POST请求
                    Request request = new Request.Builder()
                            .url(url)
                            .post(body)
                            .build();
                    Response response = client.newCall(request).execute();
                    if (response.isSuccessful()) {
                        Log.e("updateByUserRef", "updata success");
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        t.start();
    }

    /**
     * Sends the name and phone as a GET with Uri.encode-escaped query parameters. On a 2xx
     * response it rewrites the local userInfo.txt.
     */
    public void updateUserNameOrPhone() {
        Thread t = new Thread() {
            @Override
            public void run() {
                try {
                    String username = usernameTv.getText().toString();
                    String phoneNumber = phone.getText().toString();
                    //创建OKhttpClient对象
                    OkHttpClient client = new OkHttpClient();
                    //创建一个request对象与url
                    Request request = new Request.Builder()
                            .url(UrlActivity.SERVER + "/user/updateUser.do?userId=" + userId + "&userName=" + Uri.encode(username) + "&phone=" + Uri.encode(phoneNumber))
                            .build();
                    Log.e("ERROR", "request url ...");
                    //get response
                    Response response2 = client.newCall(request).execute();
                    Log.e("ERROR", "get resonse...");
                    if (response2.isSuccessful()) {
                        Log.e("updateByUserRef", "updata success");
                        // The file in the app's private files directory is deleted and recreated,
                        // so it holds only the newest "name##id" pair, for example "Ann##42".
                        File file = new File(getFilesDir(), "userInfo.txt");
                        if (file.exists()) {
                            file.delete();
                        }
                        FileOutputStream fos = new FileOutputStream(file);
                        String info = username + "##" + UserHead.userId;
                        byte[] bytes = info.getBytes();
                        fos.write(bytes);
                        Integer.parseInt(UserHead.userId);
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        t.start();


    }

    @Override
    public void onClick(View view) {
        // The two update requests run on independent threads with no ordering between them. The
        // activity finishes right after starting them, without waiting for either to complete or
        // fail.
        switch (view.getId()) {
            case R.id.submit:
                String username = usernameTv.getText().toString();
                updateByUserRef();
                updateUserNameOrPhone();
                Intent intentTemp = new Intent();
                intentTemp.putExtra("username", username);
                intentTemp.putExtra("picturePath", picturePath);
                // Result code 1 with the extras "username" and "picturePath" is what the caller
                // receives after a submit.
                MyDataActivity.this.setResult(1, intentTemp);
                this.finish();
                break;
        }
    }
}

/*
 * Collects a case entry (disease, symptom, a note and up to two images) and posts it to the
 * server. Disease and symptom text come back from chooser screens through onActivityResult under
 * request codes 1 and 2. Images come from the system picker under codes 3 and 4, which set
 * file1/file2 and the file names img1path/img2path. Tapping next reads the three text views, and
 * submit then builds a multipart body on a new thread: an empty params part plus one file part per
 * chosen image, with the text fields sent in the URL query. A successful response opens
 * MyRemindActivity with "ifFromSuccess" set to "success".
 */
package com.example.zhyx;

import com.example.util.UrlActivity;

import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.dome.UserHead;
import com.example.util.ExitUtils;
import com.example.util.RealPathFromUriUtils;
import com.example.util.Utils;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class EntryCaseActivity  extends AppCompatActivity implements View.OnClickListener {

    private LinearLayout returnBtn;
    private TextView next,chooseDisease,chooseSymptom,tv1,tv2,edit; //跳转到用药设置界面
    private ImageView uploadImage1,uploadImage2;//上传保存症状照片所使用的ImageView
    /**
     * Holds only the file name (the part after the last slash), used as the filename of the upload
     * part; stays null until an image is picked.
     */
    private String img1path = null;
    private String img2path = null;
    /**
     * Set only in onActivityResult. The submit thread reads them at send time to decide which file
     * parts to add, so an image picked later is not in a request already sent.
     */
    private File file1,file2;//上传的影像的临时保存区域


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entry_case);
        ExitUtils.getInstance().addActivity(this);
        // Called before any picker can run, because picked images are later opened by file path.
        Utils.verifyStoragePermissions(this);
        file1 = null;
        file2 = null;
        returnBtn = (LinearLayout) findViewById(R.id.Return);
        next = (TextView)findViewById(R.id.next_btn);
        chooseDisease = (TextView) findViewById(R.id.caseList);
        chooseSymptom = (TextView)findViewById(R.id.symptomList);
        uploadImage1 = (ImageView)findViewById(R.id.img1);
        uploadImage2 = (ImageView)findViewById(R.id.img2);
        tv1 = (TextView)findViewById(R.id.tv1);
        tv2 = (TextView)findViewById(R.id.tv2);
        edit = (TextView)findViewById(R.id.editText);

        returnBtn.setOnClickListener(this);


        chooseDisease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String character = "小猪佩奇大王";
                Intent intent = new Intent(EntryCaseActivity.this,ChooseDiseaseActivity.class);
                intent.putExtra("xiaozhupeiqi1",character);
                // Request code 1. onActivityResult accepts the reply only if ChooseDiseaseActivity
                // sets result code 1, and it reads the "disease" extra.
                startActivityForResult(intent,1);
            }
        });


        chooseSymptom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String character = "小猪佩奇娘娘";
                Intent intent = new Intent(EntryCaseActivity.this,ChooseSymptomActivity.class);
                intent.putExtra("xiaozhupeiqi2",character);
                // Request code 2. The reply needs result code 2 and a non-null "symptom" extra to
                // change the text.
                startActivityForResult(intent,2);
            }
        });

        //上传影像点击事件
        uploadImage1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//选取图片
                Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // Request code 3 fills file1 and the first preview; the picker's reply has to be
                // RESULT_OK.
                startActivityForResult(i, 3);
            }
        });

        uploadImage2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//选取图片
                Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // Request code 4 fills file2 and the second preview.
                startActivityForResult(i, 4);
            }
        });

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whatever the views show at this moment is sent, so if nothing was chosen, their
                // current text goes to the server.
                String disease = chooseDisease.getText().toString();
                String symptom = chooseSymptom.getText().toString();
                String becareful = edit.getText().toString();
                submit(disease,symptom,becareful);

            }

            // The request is built and executed on a new thread because network I/O is not allowed
            // on the main thread. The parameters are final so the anonymous thread can capture
            // them.
            public void submit(final String disease, final String symptom, final String becareful) {//传递数据跟文件到后台
                Thread t = new Thread(){
                    @Override
                    public void run() {
                        try{
                            OkHttpClient client = new OkHttpClient();//创建OkHttpClient对象
                            // An empty form, added as the "params" part in every branch below.
                            FormBody formBody = new FormBody.Builder().build();
                            RequestBody fileBody1 = null;
                            RequestBody fileBody2 = null;
                            // Each image is sent as a raw octet-stream body, whatever its real
                            // type.
                            if (file1 != null) {//影像1上传处理
                                final MediaType TYPE_JPG = MediaType.parse("application/octet-stream");
                                fileBody1 = RequestBody.create(TYPE_JPG, file1);
                            }
                            if (file2 != null) {//影像2上传处理
                                final MediaType TYPE_JPG = MediaType.parse("application/octet-stream");
                                fileBody2 = RequestBody.create(TYPE_JPG, file2);
                            }
                            RequestBody requestBody = null;
                            // The four branches cover every combination of chosen images. Both
                            // file parts share the field name "file" and differ only by filename;
                            // for example, with only image 2 chosen, the body is params plus one
                            // part named after img2path.
                            if (fileBody1 != null && fileBody2 != null) {
                                Log.e("INTOBODY","获取到两张图片");
                                requestBody = new MultipartBody.Builder().setType(MultipartBody.ALTERNATIVE)

                                        .addPart(Headers.of("Content-Disposition", "form-data; name=\"params\""),
                                                formBody)
                                        .addPart(Headers.of("Content-Disposition", "form-data; name=\"file\"; filename=\"" + img1path + "\""),
                                                fileBody1)
                                        .addPart(Headers.of("Content-Disposition", "form-data; name=\"file\"; filename=\"" + img2path + "\""),
                                                fileBody2)

                                        .build();
                            } else if (fileBody1 != null && fileBody2 == null) {
                                requestBody = new MultipartBody.Builder().setType(MultipartBody.ALTERNATIVE)
                                        .addPart(Headers.of("Content-Disposition", "form-data; name=\"params\""),
                                                formBody)
                                        .addPart(Headers.of("Content-Disposition", "form-data; name=\"file\"; filename=\"" + img1path + "\""),
                                                fileBody1)
                                        .build();
                            } else if (fileBody1 == null && fileBody2 != null) {
                                requestBody = new MultipartBody.Builder().setType(MultipartBody.ALTERNATIVE)
                                        .addPart(Headers.of("Content-Disposition", "form-data; name=\"params\""),
                                                formBody)
                                        .addPart(Headers.of("Content-Disposition", "form-data; name=\"file\"; filename=\"" + img2path + "\""),
                                                fileBody2)
                                        .build();
                            } else if (fileBody1 == null && fileBody2 == null) {
                                Log.e("小猪日狗","run: ");
                                requestBody = new MultipartBody.Builder().setType(MultipartBody.ALTERNATIVE)
                                        .addPart(Headers.of("Content-Disposition", "form-data; name=\"params\""),
                                                formBody)
                                        .build();
                            }

                            Log.e("INTOREQUEST","开始发送请求");
                            // The text fields travel in the query string, each URL-encoded as
                            // UTF-8 so spaces and Chinese characters survive; userId is appended
                            // without encoding.
                            Request request = new Request.Builder()
                                    .url(UrlActivity.SERVER + "/userCaseHistory/saveUserCaseHistory.do?disease="
                                            + URLEncoder.encode(disease, "UTF-8") + "&symptom=" + URLEncoder.encode(symptom, "UTF-8")
                                            + "&becareful=" + URLEncoder.encode(becareful, "UTF-8") + "&userId=" + UserHead.userId)
                                    .addHeader("User-Agent", "android")
                                    .header("Content-Type", "text/html; charset=utf-8;")
                                    .post(requestBody)
                                    .build();
                            Log.e("ERROR","request url ...");
                            // execute() blocks this worker thread until the server answers. A
                            // non-success response leads to no action, and only an IOException is
                            // logged.
                            Response response = client.newCall(request).execute();//得到Response 对象
                            Log.e("ERROR","get resonse...");
                            if (response.isSuccessful()) {
                                // Reached only when the status code is 2xx; the next screen is
                                // told the save worked through the "ifFromSuccess" extra.
                                Intent intent = new Intent(EntryCaseActivity.this,MyRemindActivity.class);
                                intent.putExtra("ifFromSuccess", "success");
                                startActivity(intent);
                            }
                        }catch (IOException e) {
                            Log.e("SENDERROR", "发送请求失败"+e.getMessage());
                            e.printStackTrace();
                        }
                    }
                };
                t.start();
            }
        });

        // Moves focus from the note field to the disease view and hides the soft keyboard, so the
        // screen opens without the keyboard showing.
        edit.clearFocus();
        chooseDisease.setFocusable(true);
        chooseDisease.requestFocus();

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
    }


    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data){
        // Each branch checks its own request code. The two chooser branches expect the chooser's
        // own result code, not RESULT_OK.
        if(requestCode == 1 && resultCode == 1){
            if (data != null){
                chooseDisease.setText(data.getStringExtra("disease"));
            }
        }
        if(requestCode == 2 && resultCode == 2){
            if (data != null){
                String dd = data.getStringExtra("symptom");
                if(dd != null){
                    Log.e("DATALENGTH", ""+dd.length());
                    chooseSymptom.setText(dd);
                }
            }
        }
        if (requestCode == 3 && resultCode == RESULT_OK && data != null){//上传影像1操作
            Log.e("认真的？","onActivityResult: ");
            Uri selectedImage = data.getData();
            // The picker returns a content URI; it is turned into a file path so OkHttp can build
            // the upload body straight from the File.
            file1 = new File(RealPathFromUriUtils.getRealPathFromUri(this,selectedImage));
            String path = file1.getAbsolutePath();
            if (path != null) {
                // Keeps only the file name. For "/sdcard/DCIM/a.jpg", lastIndexOf("/") is 12, so
                // the substring from 13 is "a.jpg".
                img1path = path.substring(path.lastIndexOf("/")+1 , path.length());
            } else {
                img1path = "";
            }
            Log.i("TAG", file1.getAbsolutePath());

            String picturePath  = file1.getAbsolutePath();
            // The decoded bitmap is only used for the preview; the upload reads file1 itself, so
            // the full original file is sent.
            Bitmap bb = BitmapFactory.decodeFile(picturePath);
            if (bb != null) {//无法解码的图片不显示
                // Scaled to a 100x100 thumbnail regardless of aspect ratio. tv1's text is cleared
                // only once a preview is shown.
                Bitmap b  = Bitmap.createScaledBitmap(bb,100,100,true);
                uploadImage1.setImageBitmap(b);
                Utils.compressImage(b);
                tv1.setText("");
            }

        }
        if (requestCode == 4 && resultCode == RESULT_OK && data != null){
            Uri selectedImage = data.getData();
            // Same steps as for image 1, filling file2, img2path, the second preview and tv2.
            file2 = new File(RealPathFromUriUtils.getRealPathFromUri(this,selectedImage));
            String path = file2.getAbsolutePath();
            if (path != null) {
                img2path = path.substring(path.lastIndexOf("/")+1 , path.length());
            } else {
                img2path = "";
            }
            Log.e("？认真的","onActivityResult: ");
            Log.e("FILEPATH",file2.getAbsolutePath());

            String picturePath  = file2.getAbsolutePath();
            Bitmap bb = BitmapFactory.decodeFile(picturePath);
            if (bb != null) {//无法解码的图片不显示
                Bitmap b  = Bitmap.createScaledBitmap(bb,100,100,true);
                uploadImage2.setImageBitmap(b);
                Utils.compressImage(b);
                tv2.setText("");
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.Return :
                Return();
                break;
            default:break;
        }
    }

    /**
     * Same back-key injection as on the other screens: done on a new thread because
     * sendKeyDownUpSync may not run on the main thread, with errors only logged.
     */
    public void Return(){
        new Thread(){
            @Override
            public void run() {
                try {
                    Instrumentation inst=new Instrumentation();
                    inst.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
                } catch (Exception e) {
                    Log.e("Return Error",e.toString());
                }
            }
        }.start();
    }
}

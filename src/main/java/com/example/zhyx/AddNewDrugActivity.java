/*
 * Form screen for submitting a new drug record with up to two photos. Tapping an image view leads
 * to the system image picker, and onActivityResult turns the picked URI into a File kept in file1
 * or file2 and shows a preview. Pressing submit reads the four text fields and those files on a
 * background thread and posts them as one multipart request. On a successful response it shows a
 * confirmation dialog whose OK button closes the activity. The file fields are the only state
 * shared between the picker results and the upload.
 */
package com.example.zhyx;

import com.example.util.UrlActivity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.util.ExitUtils;
import com.example.util.RealPathFromUriUtils;
import com.example.util.Utils;

import java.io.File;
import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class AddNewDrugActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView img1,img2;
    private EditText drugName,enterprise,validDate,drugForm;
    private TextView submit,tx1,tx2;
    /**
     * Null until a picture is picked for the matching slot; the submit thread uses null to leave
     * that file part out.
     */
    private File file1,file2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_drug);
        ExitUtils.getInstance().addActivity(this);
        // Both slots start empty, so submitting now sends only the text fields.
        file1=null;
        file2=null;
        Utils.verifyStoragePermissions(this);   // 申请存储权限

        drugName=(EditText) findViewById(R.id.add_drug_name);
        enterprise=(EditText) findViewById(R.id.add_enterprise);
        validDate=(EditText) findViewById(R.id.valid_date);
        drugForm=(EditText) findViewById(R.id.drug_form);
        img1=(ImageView)findViewById(R.id.img_drug1);
        img2=(ImageView)findViewById(R.id.img_drug2);
        tx1=(TextView)findViewById(R.id.drug_img_tv1);
        tx2=(TextView)findViewById(R.id.drug_img_tv2);
        // All views are looked up once here and kept in fields for the click handlers and the
        // worker thread.
        submit=(TextView)findViewById(R.id.add_drug_submit);

        img1.setOnClickListener(this);
        img2.setOnClickListener(this);
        submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_drug1:
                // The first tap on img1 only installs this inner listener, replacing the activity
                // as its listener; the picker opens on the following taps.
                img1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.setType("image/*");
                        // Request code 1 routes the result to file1, img1 and tx1 in
                        // onActivityResult; code 2 below does the same for the second slot.
                        startActivityForResult(intent, 1);
                    }
                });
                break;
            case R.id.img_drug2:
                img2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.setType("image/*");
                        startActivityForResult(intent, 2);
                    }
                });
                break;
            case R.id.add_drug_submit:    // 点击提交
                Log.e("INTOSUBMIT","您点击了提交按钮");
                // The builder and the inflated view are made here on the main thread and captured
                // by the worker thread, which only shows them back on the main thread.
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                View dialog_view = LayoutInflater.from(this).inflate(R.layout.success_submit_add_new_drug, null);
                builder.setView(dialog_view);
                // Network work runs off the main thread because execute below blocks until the
                // server answers.
                Thread t = new Thread(){ // 子线程
                    @Override
                    public void run() {
                        OkHttpClient client = new OkHttpClient();


                        // An IOException from sending the request or reading the reply lands in
                        // the catch below, is logged, and no dialog appears.
                        try {
                            // 得到上传的普通参数列表
                            FormBody paramsBody = new FormBody.Builder()
                                    .add("drugName", drugName.getText().toString())
                                    .add("enterprise", enterprise.getText().toString())
                                    .add("validDate", validDate.getText().toString())
                                    .add("drugForm", drugForm.getText().toString())
                                    .build();
                            // Both images are sent as application/octet-stream whatever their real
                            // format.
                            MediaType imgType1 = null;
                            RequestBody fileBody1=null;
                            RequestBody fileBody2=null;
                            if (file1!=null){ //  第一张图片
                                imgType1 = MediaType.parse("application/octet-stream");
                                // 根据文件格式构建文件体对象
                                fileBody1 = RequestBody.create(imgType1, file1);
                            }
                            if (file2!=null){ // 第二张图片
                                MediaType imgType2 = MediaType.parse("application/octet-stream");
                                // 根据文件格式构建文件体对象
                                fileBody2 = RequestBody.create(imgType2, file2);
                            }

                            // 构建Multipartbody
                            RequestBody requestBody = null;
                            // The four branches cover every combination of picked images, so
                            // requestBody is never null when posted. For example, with only the
                            // second image picked, the third branch sends params plus
                            // add_drugs2.jpg. Each image part is named file, and the text fields
                            // travel as one part named params in a multipart/alternative body.
                            if (!(fileBody1==null) && !(fileBody2==null)){ // 两张图片
                                Log.e("INTOBODY","获取到两张图片");
                                requestBody = new MultipartBody.Builder()
                                        .setType(MultipartBody.ALTERNATIVE)
                                        .addPart(Headers.of("Content-Disposition", "form-data; name=\"params\""), paramsBody)
                                        .addPart(Headers.of("Content-Disposition", "form-data; name=\"file\"; filename=\"add_drugs1.jpg\""), fileBody1)
                                        .addPart(Headers.of("Content-Disposition", "form-data; name=\"file\"; filename=\"add_drugs2.jpg\""), fileBody2)
                                        .build();
                            }
                            else if (!(fileBody1==null) && fileBody2==null){ // 得到一张
                                requestBody = new MultipartBody.Builder()
                                        .setType(MultipartBody.ALTERNATIVE)
                                        .addPart(Headers.of("Content-Disposition", "form-data; name=\"params\""), paramsBody)
                                        .addPart(Headers.of("Content-Disposition", "form-data; name=\"file\"; filename=\"add_drugs1.jpg\""), fileBody1)
                                        .build();
                            }
                            else if (fileBody1==null && !(fileBody2==null)){ // 只有第二张
                                requestBody = new MultipartBody.Builder()
                                        .setType(MultipartBody.ALTERNATIVE)
                                        .addPart(Headers.of("Content-Disposition", "form-data; name=\"params\""), paramsBody)
                                        .addPart(Headers.of("Content-Disposition", "form-data; name=\"file\"; filename=\"add_drugs2.jpg\""), fileBody2)
                                        .build();
                            }
                            else if (fileBody1==null && fileBody2==null ){ // 一张都没有
                                requestBody = new MultipartBody.Builder()
                                        .setType(MultipartBody.ALTERNATIVE)
                                        .addPart(Headers.of("Content-Disposition", "form-data; name=\"params\""), paramsBody)
                                        .build();
                            }

                            Log.e("INTOREQUEST","开始发送请求");
                            // Posts to the saveDelivery.do path under UrlActivity.SERVER.
                            final Request request = new Request.Builder()
                                    .url(UrlActivity.SERVER + "/drugDelivery/saveDelivery.do")
                                    .addHeader("User-Agent", "android")
                                    .header("Content-Type", "text/html; charset=utf-8;")
                                    .post(requestBody)
                                    .build();

                            Log.e("ERROR", "request url ...");
                            // Blocks this worker thread until the response headers arrive or an
                            // IOException is thrown.
                            Response response = client.newCall(request).execute();
                            Log.e("ERROR", "get resonse...");
                            // Only a 2xx response is read and logged, and shows the success dialog.
                            // Other statuses produce no further action.
                            if (response.isSuccessful()) {
                                // The response body can be read only once; here it is just logged.
                                String jsonData = response.body().string();
                                Log.e("RECEIVE", "+++++++++++++++++++++" + jsonData);
                                // Dialogs and views may only be touched on the main thread, so
                                // showing the confirmation is posted there.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // show creates the dialog from the builder, so the OK view
                                        // is looked up in the inflated layout after it is
                                        // attached.
                                        final AlertDialog dialog = builder.show();
                                        TextView ok=(TextView)dialog_view.findViewById(R.id.ok);
                                        ok.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                // Closes the dialog first, then finishes the
                                                // activity, leaving the form.
                                                dialog.cancel();
                                                AddNewDrugActivity.this.finish();
                                            }
                                        });
                                    }
                                });
                            }
                        } catch (IOException e) {
                            Log.e("SENDERROR","发送请求失败"+e.getMessage());
                            e.printStackTrace();
                        }
                    }
                };
                //  执行获取后台数据
                t.start();

                // The thread is started without waiting for it, so onClick returns at once and
                // several taps start several uploads.
                break;
        }
    }

    /**
     * Only a finished pick (RESULT_OK) is used, so a cancelled pick changes nothing.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // 判断是否是我们的requestCode
        if (requestCode == 1 && resultCode == RESULT_OK && intent != null) {
            // The content URI is resolved to a filesystem path so it can be wrapped in the File
            // uploaded on submit.
            Uri uri = intent.getData(); //  获取到选择的图片
            // 根据URI获取文件File
            file1 = new File(RealPathFromUriUtils.getRealPathFromUri(this, uri));
            Log.i("TAG", file1.getAbsolutePath());

            String path = file1.getAbsolutePath();
            // Decodes the whole file for the preview; decodeFile returns null for an unreadable
            // image, which setImageBitmap shows as no image.
            Bitmap bitmap = BitmapFactory.decodeFile(path);

            img1.setImageBitmap(bitmap);
            // Clears the label over the slot once a picture is chosen.
            tx1.setText("");
        }
        // A separate if rather than else, mirroring the first block for request code 2 with file2,
        // img2 and tx2.
        if (requestCode == 2 && resultCode == RESULT_OK && intent != null) {
            Uri uri = intent.getData(); //  获取到选择的图片
            // 根据URI获取文件File
            file2 = new File(RealPathFromUriUtils.getRealPathFromUri(this, uri));
            Log.i("TAG", file2.getAbsolutePath());

            String path = file2.getAbsolutePath();
            Bitmap bitmap = BitmapFactory.decodeFile(path);

            img2.setImageBitmap(bitmap);
            tx2.setText("");
        }
    }
}

/*
 * Collects photos of the front and back of an identity card, uploads each to the server, then
 * submits the two returned image ids with the name and id number to a real-name endpoint. Tapping
 * either card image sets photoSide and opens a chooser dialog; after a camera or storage
 * permission check the matching picker runs, and onActivityResult shows the image and records the
 * file for that side. The submit button starts a chain of calls: uploadFrontImage on success calls
 * uploadBackImage, which on success calls submitRealNameAuth, which opens the result screen.
 * Because photoSide is shared, every picker result is written to whichever side was tapped last.
 */
package com.lorvonia.cardforsik.activity.chengche;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import butterknife.Bind;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.lorvonia.cardforsik.R;
import com.lorvonia.cardforsik.prefs.UserPrefs;
import com.lorvonia.cardforsik.base.BaseActivity;
import com.lorvonia.cardforsik.base.NFCAssistantApplication;
import com.lorvonia.cardforsik.net.ApiUrls;
import com.lorvonia.cardforsik.utils.ApiParams;
import com.lorvonia.cardforsik.utils.Logger;
import com.lorvonia.cardforsik.utils.NetworkUtils;
import com.lorvonia.cardforsik.utils.RequestData;
import com.lorvonia.cardforsik.utils.ResourceUtils;
import com.lorvonia.cardforsik.widget.progress.LoadingDialog;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.PostRequest;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is the click listener both for the ButterKnife-bound views and for the text views
 * inside its two dialogs, so one switch in onClick handles every tap on this screen.
 */
public class UpLoadNameInfoActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.img_back)
    ImageView imgBack;

    @Bind(R.id.vorcher)
    Button vorcher;

    @Bind(R.id.img_id_fm)
    ImageView imgIdFm;

    @Bind(R.id.img_id_zm)
    ImageView imgIdZm;

    /**
     * Uri passed to the camera or gallery as EXTRA_OUTPUT; it is rebuilt on each picker launch
     * from the file named for the current side.
     */
    private Uri photoUri;

    private TextView giveUpText, dismissText;

    private TextView albumText, shotText;

    private Dialog giveUpDialog, selectPhoneDialog;

    /**
     * 0 means the front image (imgIdZm, frontImageFileName) and 1 the back image (imgIdFm,
     * backImageFileName); onClick sets it before the chooser opens and the pickers and
     * onActivityResult read it.
     */
    private int photoSide;

    //拿到的用户名
    private String realName;

    //拿到的身份证号
    private String idNo;

    /**
     * Server ids returned by the two uploads; submitRealNameAuth sends them as img_id1 and
     * img_id2, so both are set before it runs.
     */
    private String frontImageId;
    private String backImageId;

    private LoadingDialog progressDialog;

    private Context context;

    /**
     * Holds "1" or "2" from the intent; it selects the realauth endpoint and whether card_no is
     * sent.
     */
    private String uploadType;

    private String cardNo;

    /**
     * Set whenever an image is shown for a side; the submit check looks at the files instead.
     */
    private boolean frontSelected = false;
    private boolean backSelected = false;

    /**
     * Fixed names under the external storage root; each new camera shot for a side replaces the
     * earlier file of that name.
     */
    private String frontImageFileName = "outputImage1.jpg";
    private String backImageFileName = "outputImage2.jpg";

    /**
     * The file uploaded for each side; both must be non-null before the submit button starts the
     * chain. A camera shot points at the compressed file named above, a gallery pick at the chosen
     * image's own path.
     */
    private File frontImageFile = null;
    private File backImageFile = null;

    /**
     * Gates the start of the upload chain from the submit button.
     */
    private boolean canUpload = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_up_load_name_info);
        context = this;
        // The chooser dialog is built first because onClick and onActivityResult use
        // selectPhoneDialog without a null check.
        initSelectPhoneDialog();

        readIntentData();


        progressDialog = LoadingDialog.create(this).setStyle(LoadingDialog.LoadingStyle.SPIN_INDETERMINATE);

        initGiveUpDialog();


        int screenWidth = NFCAssistantApplication.screenWidth;

        // Each card image gets half of the screen width less 46dp, at a 3:2 width to height ratio.
        // Example: screenWidth 1080 at density 3.0 gives 1080 - 138 = 942, width 471, height 471 /
        // 3 * 2 = 157 * 2 = 314, since the integer division by 3 happens first.
        int divideWidth = screenWidth - dpToPx(46);


        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        layoutParams.width = divideWidth / 2;
        //高宽比
        layoutParams.height = (divideWidth / 2) / 3 * 2;
        layoutParams.setMargins(0, 0, dpToPx(8), 0);
        imgIdZm.setLayoutParams(layoutParams);

        layoutParams.setMargins(dpToPx(8), 0, 0, 0);
        imgIdFm.setLayoutParams(layoutParams);


    }

    /**
     * Reads the name, id number and upload type from the launching intent; the card number is read
     * only for type "2".
     */
    private void readIntentData() {
        //拿到的用户名
        realName = getIntent().getStringExtra("name");

        //拿到的身份证号
        idNo = getIntent().getStringExtra("id");

        //拿到上传类型：1 账户 or 2 卡片
        uploadType = getIntent().getStringExtra("uploadType");

        // uploadType is expected in the intent, because equals is called on it directly.
        if (uploadType.equals("2")) {
            //拿到卡号
            cardNo = getIntent().getStringExtra("cardno");

        }
    }


    public int dpToPx(float dp) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Scales by screen density and adds 0.5 before truncating, so the result rounds half up.
        // Example: density 3.0 and 46dp give 138 + 0.5 = 138.5, truncated to 138.
        return (int) (displayMetrics.density * dp + 0.5f);
    }

    @OnClick({R.id.img_back, R.id.vorcher, R.id.img_id_fm, R.id.img_id_zm})
    @Override
    public void onClick(View v) {
        // tv_giveup, tv_dismiss, tv_album and tv_shot reach this switch because the two dialogs
        // register this activity as their listener, not through the annotation above.
        switch (v.getId()) {
            case R.id.vorcher:

                //上传图片后台,只传递图片id
                if (frontImageFile == null || backImageFile == null) {
                    Message message = new Message();
                    message.obj = "请完善照片信息";
                    messageHandler.sendMessage(message);
                } else {
                    // A tap that arrives while the loading dialog is up clears canUpload, so that
                    // tap starts no second chain.
                    if (progressDialog.isShowing()) {
                        canUpload = false;
                    }
                    if (canUpload) {
                        // Only the front upload starts here; the back upload and the final submit
                        // are triggered from the front upload's response callback.
                        uploadFrontImage(frontImageFile);
                    }

                }
                break;
            case R.id.img_back:
                // The back arrow asks for confirmation in giveUpDialog instead of finishing at
                // once.
                giveUpDialog.show();
                break;

            case R.id.img_id_zm:
                // photoSide is set before the chooser opens because both the picker launch and its
                // result read it to choose the file and the view.
                photoSide = 0;
                selectPhoneDialog.show();
                break;
            case R.id.img_id_fm:
                photoSide = 1;
                selectPhoneDialog.show();
                break;

            case R.id.tv_giveup:
                giveUpDialog.dismiss();
                finish();
                break;
            case R.id.tv_dismiss:
                giveUpDialog.dismiss();
                break;

            case R.id.tv_album:
                // Album and camera both go through requestPermission, which launches the picker at
                // once only when the permission is already held.
                requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
                break;

            case R.id.tv_shot:
                requestPermission(Manifest.permission.CAMERA);
                break;
        }

    }

    /**
     * Builds the leave-confirmation dialog from yun_dialog_back; tv_giveup closes it and finishes
     * the activity, tv_dismiss only closes it.
     */
    private void initGiveUpDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.yun_dialog_back, null);

        giveUpText = (TextView) view.findViewById(R.id.tv_giveup);
        dismissText = (TextView) view.findViewById(R.id.tv_dismiss);
        giveUpText.setOnClickListener(this);
        dismissText.setOnClickListener(this);

        builder.setView(view);
        giveUpDialog = builder.create();
    }

    /**
     * Builds the camera-or-album chooser; onActivityResult closes it for every request code, so it
     * stays open only while a picker is running.
     */
    private void initSelectPhoneDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.yun_select_phone, null);

        albumText = (TextView) view.findViewById(R.id.tv_album);
        shotText = (TextView) view.findViewById(R.id.tv_shot);

        shotText.setOnClickListener(this);
        albumText.setOnClickListener(this);

        builder.setView(view);
        selectPhoneDialog = builder.create();
    }


    //拍照
    public void takePhotoWithCamera() {
        // photoSide is only ever set to 0 or 1, so one of the two branches always picks a file.
        File fileCmera = null;
        if (photoSide == 0) {
            fileCmera = new File(Environment.getExternalStorageDirectory(), frontImageFileName);
        } else if (photoSide == 1) {
            fileCmera = new File(Environment.getExternalStorageDirectory(), backImageFileName);
        }


        try {
            // The file for the side is deleted and created again so the camera writes into an
            // empty file; an IOException here is only printed and the launch still goes ahead.
            if (fileCmera.exists()) {
                fileCmera.delete();
            }
            fileCmera.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        //新版本通过FileProvider提供Uri
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            photoUri = FileProvider.getUriForFile(this,
                    "com.lorvonia.cardforsik", fileCmera);
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE); // action is capture
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityForResult(intent, 11);
        } else {
            photoUri = Uri.fromFile(fileCmera);
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityForResult(intent, 9);

        }
    }

    //从相册选取
    public void pickPhotoFromGallery() {
        // Builds the side's output Uri the same way as the camera path, then asks any app for an
        // image with ACTION_GET_CONTENT; the result, request code 12, is read from the returned
        // data Uri and not from photoUri.
        File fileGallery = null;
        if (photoSide == 0) {
            fileGallery = new File(Environment.getExternalStorageDirectory(), frontImageFileName);
        } else if (photoSide == 1) {
            fileGallery = new File(Environment.getExternalStorageDirectory(), backImageFileName);
        }


        photoUri = FileProvider.getUriForFile(this, "com.lorvonia.cardforsik", fileGallery);

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.putExtra("scale", true);
        intent.putExtra("crop", true);
        intent.setType("image/*");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        startActivityForResult(intent, 12);

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Runs for every request code and for cancelled results too, so the chooser never stays on
        // screen after a picker returns.
        selectPhoneDialog.dismiss();

        switch (requestCode) {
            case 9://拍照
                // Nothing is recorded unless the result is RESULT_OK. On success the side's file
                // is rebuilt from its fixed name, downscaled into itself to fit about 260 by 176,
                // shown in that side's image view, and kept as the upload file.
                if (resultCode == RESULT_OK) {//拍照
                    if (photoSide == 0) {
                        frontImageFile = new File(Environment.getExternalStorageDirectory(), frontImageFileName);
                        Logger.log("相册belowkit----file1.name=====", frontImageFile.toString());
                    } else if (photoSide == 1) {
                        backImageFile = new File(Environment.getExternalStorageDirectory(), backImageFileName);
                        Logger.log("相册belowkit----file1.name=====", backImageFile.toString());
                    }


                    try {
                        if (photoSide == 0) {
                            // Source and target are the same file, so the stored photo is replaced
                            // by its downscaled JPEG, and that smaller file is the one uploaded
                            // later.
                            Bitmap bitmap = compressImage(frontImageFile, frontImageFile, 260, 176);
                            imgIdZm.setImageBitmap(bitmap);
                            frontSelected = true;
                        } else {
                            Bitmap bitmap = compressImage(backImageFile, backImageFile, 260, 176);
                            imgIdFm.setImageBitmap(bitmap);
                            backSelected = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                break;

            case 11://拍照
                // Same handling as request code 9, for the launch that used a FileProvider Uri.
                if (resultCode == RESULT_OK) {//拍照
                    if (photoSide == 0) {
                        frontImageFile = new File(Environment.getExternalStorageDirectory(), frontImageFileName);
                        Logger.log("takephoto----file1.name=====", frontImageFile.toString());
                    } else if (photoSide == 1) {
                        backImageFile = new File(Environment.getExternalStorageDirectory(), backImageFileName);
                        Logger.log("takephoto----file2.name=====", backImageFile.toString());
                    }

                    try {
                        if (photoSide == 0) {
                            Bitmap bitmap = compressImage(frontImageFile, frontImageFile, 260, 176);
                            imgIdZm.setImageBitmap(bitmap);
                            frontSelected = true;
                        } else {
                            Bitmap bitmap = compressImage(backImageFile, backImageFile, 260, 176);
                            imgIdFm.setImageBitmap(bitmap);
                            backSelected = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
                break;
            case 12://相册
                if (resultCode == RESULT_OK) {
                    // Resolves the returned Uri to a path, shows the image and records the file
                    // for the current side.
                    handlePickedImage(data);
                }
                break;
            // Request code 13 takes a bitmap from the "data" extra and only shows it; no upload
            // file is recorded for this case.
            case 13:
                if (resultCode == RESULT_OK) {
                    // A RESULT_OK with no intent ends the method here.
                    if (data == null) {
                        return;
                    }
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        Bitmap photo = extras.getParcelable("data");

                        if (photoSide == 0) {
                            imgIdZm.setImageBitmap(photo);
                            frontSelected = true;
                        } else {
                            imgIdFm.setImageBitmap(photo);
                            backSelected = true;
                        }
                    }
                }
                break;


            default:
                break;
        }

    }


    /**
     * Resolves the picked Uri to a file path through the MediaStore DATA column, shows it, and
     * uses that path directly as the side's upload file without compressing it. Media document ids
     * of the form type:number become the selection _id=number against external images, so
     * "image:42" queries _id=42; downloads document ids are parsed as a number and appended to the
     * public downloads Uri; other content Uris are queried as given. Any other Uri form leaves the
     * path null, which shows the failure toast and records no file.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void handlePickedImage(Intent data) {
        String imagePath = null;
        Uri uri = data.getData();
        if (DocumentsContract.isDocumentUri(this, uri)) {
            String documentId = DocumentsContract.getDocumentId(uri);
            if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                // Takes the part after the colon, so the document id must contain one.
                String id = documentId.split(":")[1];
                String selection = MediaStore.Images.Media._ID + "=" + id;
                imagePath = queryImagePath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection);
            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                // The downloads document id must be numeric for Long.valueOf.
                Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(documentId));
                imagePath = queryImagePath(contentUri, null);
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            imagePath = queryImagePath(uri, null);
        }
        showImageFromPath(imagePath);
        if (imagePath != null) {
            if (photoSide == 0) {
                new File(Environment.getExternalStorageDirectory(), frontImageFileName);
                frontImageFile = new File(imagePath);
                Logger.log("相册----file1.name=====", frontImageFile.toString());
            } else if (photoSide == 1) {
                backImageFile = new File(imagePath);
                Logger.log("相册----file1.name=====", backImageFile.toString());
            }
        }


        System.err.println(imagePath);

    }

    /**
     * Returns the DATA column of the first row, or null when the query yields no cursor or an
     * empty one; the cursor is closed whenever one was returned.
     */
    private String queryImagePath(Uri uri, String selection) {
        String path = null;
        Cursor cursor = getContentResolver().query(uri, null, selection, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return path;
    }

    /**
     * Decodes the image at full size with no sampling, unlike the camera path; a null path shows a
     * short toast and marks no side as selected.
     */
    private void showImageFromPath(String path) {
        if (path != null) {
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            if (photoSide == 0) {
                imgIdZm.setImageBitmap(bitmap);
                frontSelected = true;
            } else {
                imgIdFm.setImageBitmap(bitmap);
                backSelected = true;
            }
        } else {
            Toast.makeText(this, "failed to get image", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Posts the front file as a multipart form to /api/upload: a "token" part holding the
     * encrypted parameter map and a "file" part named by the file's full path, sent as image/jpg.
     * Without a network it only shows check_net and shows no loading dialog.
     */
    private void uploadFrontImage(final File file) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showMessage(ResourceUtils.getString(this, R.string.check_net), true);

        } else {
            progressDialog.show();


            // Parameters live in RequestData's static params field, which encryptPayload reads
            // below; createParams runs before putParam in every request in this class.
            RequestData.createParams();
            RequestData.putParam("token", UserPrefs.getString(this, "UserModel_tokenId"));

            Log.e("csm", file.toString());

            // A new OkHttpClient is created for each upload rather than shared.
            OkHttpClient httpClient = new OkHttpClient();


            MultipartBody requestBody;
            Request request;

            try {
                requestBody = new MultipartBody.Builder()

                        .setType(MultipartBody.FORM)

                        .addFormDataPart("token", RequestData.encryptPayload(RequestData.params))


                        .addFormDataPart("file", file.toString(), RequestBody.create(MediaType.parse("image/jpg"), file))

                        .build();

                request = new Request.Builder()
                        .url(ApiUrls.apiUrl("/api/upload"))
                        .post(requestBody)

                        .build();
                Log.e("csm+request", request.toString());
                Log.e("csm+requestbody", request.body().toString());

                okhttp3.Call call = httpClient.newCall(request);
                // enqueue runs the request off the main thread and calls back on OkHttp's worker
                // thread, which is why errors are posted through messageHandler instead of shown
                // directly.
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(okhttp3.Call call, IOException e) {
                        Log.e("csm", "失败");
                        progressDialog.dismiss();

                    }

                    @Override
                    public void onResponse(okhttp3.Call call, Response response) throws IOException {
                        // The body is decrypted with RequestData.decryptPayload before being
                        // parsed as JSON. Retcode 0 with a Data.id stores the id and moves on to
                        // the back upload; any other Retcode dismisses the dialog and shows the
                        // server's Message text.
                        String responseBody = RequestData.decryptPayload(response.body().string());
                        Log.e("csm_body解密", responseBody);
                        Log.e("csm+code", "" + response.code());

                        try {
                            JSONObject jsonObject = new JSONObject(responseBody);
                            int Retcode = jsonObject.getInt("Retcode");
                            if (Retcode == 0) {
                                if (!jsonObject.isNull("Data")) {
                                    JSONObject dataJson = jsonObject.getJSONObject("Data");
                                    if (!dataJson.isNull("id")) {
                                        frontImageId = dataJson.getString("id");
                                        // The back upload starts only from here, so backImageId is
                                        // always obtained after frontImageId.
                                        uploadBackImage(backImageFile);


                                    }

                                }
                            } else {
                                progressDialog.dismiss();
                                Message message = new Message();
                                message.obj = jsonObject.getString("Message");
                                messageHandler.sendMessage(message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * Sends the back file with the same request and parsing as the front upload, but without a
     * network check or showing the dialog, because it runs only from the front upload's success
     * callback with the dialog already up. Success stores backImageId and calls
     * submitRealNameAuth.
     */
    private void uploadBackImage(final File file) {

        RequestData.createParams();
        RequestData.putParam("token", UserPrefs.getString(this, "UserModel_tokenId"));

        Log.e("csm", file.toString());

        OkHttpClient httpClient = new OkHttpClient();


        MultipartBody requestBody;
        Request request;

        try {
            requestBody = new MultipartBody.Builder()

                    .setType(MultipartBody.FORM)

                    .addFormDataPart("token", RequestData.encryptPayload(RequestData.params))


                    .addFormDataPart("file", file.toString(), RequestBody.create(MediaType.parse("image/jpg"), file))

                    .build();

            request = new Request.Builder()
                    .url(ApiUrls.apiUrl("/api/upload"))
                    .post(requestBody)

                    .build();
            Log.e("csm+request", request.toString());
            Log.e("csm+requestbody", request.body().toString());

            okhttp3.Call call = httpClient.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(okhttp3.Call call, IOException e) {
                    Log.e("csm", "失败");
                    progressDialog.dismiss();

                }

                @Override
                public void onResponse(okhttp3.Call call, Response response) throws IOException {
                    String responseBody = RequestData.decryptPayload(response.body().string());
                    Log.e("csm_body解密", responseBody);
                    Log.e("csm+code", "" + response.code());

                    try {
                        JSONObject jsonObject = new JSONObject(responseBody);
                        int Retcode = jsonObject.getInt("Retcode");
                        if (Retcode == 0) {
                            if (!jsonObject.isNull("Data")) {
                                JSONObject dataJson = jsonObject.getJSONObject("Data");
                                if (!dataJson.isNull("id")) {
                                    backImageId = dataJson.getString("id");
                                    submitRealNameAuth();
                                }

                            }
                        } else {
                            progressDialog.dismiss();
                            Message message = new Message();
                            message.obj = jsonObject.getString("Message");
                            messageHandler.sendMessage(message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Submits token, name, id number and both image ids through OkGo, with common headers from
     * ApiParams. uploadType "1" posts to the account endpoint and "2" to the card endpoint with
     * card_no added; any other value leaves the path empty.
     */
    private void submitRealNameAuth() {

        // The instance returned here is the one passed to addTokenParams below, after the putParam
        // calls.
        RequestData requestData = RequestData.createParams();
        RequestData.putParam("token", UserPrefs.getString(this, "UserModel_tokenId"));
        RequestData.putParam("real_name", realName);
        RequestData.putParam("id_no", idNo);
        RequestData.putParam("img_id1", frontImageId);
        RequestData.putParam("img_id2", backImageId);

        String apiUrl = "";
        if (uploadType.equals("1")) {
            apiUrl = "/ycard/account/realauth";
        } else if (uploadType.equals("2")) {
            apiUrl = "/api/card/realauth";
            RequestData.putParam("card_no", cardNo);
        }


        PostRequest postRequest = com.lzy.okgo.OkGo.post(ApiUrls.apiUrl(apiUrl))
                .headers(ApiParams.addCommonParams(new com.lzy.okgo.model.HttpHeaders(), this))
                .params(ApiParams.addTokenParams(new HttpParams(), requestData));

        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, okhttp3.Call call, Response response) {
                Logger.log("实名认证上传资料接口", decodeBody(s));
                // A decoded body equal to the string "101" shows the toast_msg resource; any other
                // body is parsed as JSON and Retcode picks the outcome: 0 opens
                // UploadResultActivity and finishes, 102 goes to login through
                // ResourceUtils.toLogin and finishes, and any other code shows the Message field.
                if (decodeBody(s).equals("101")) {
                    progressDialog.dismiss();
                    showMessage(ResourceUtils.getString(UpLoadNameInfoActivity.this, R.string.toast_msg));
                } else {
                    com.alibaba.fastjson.JSONObject jObject = JSON.parseObject(decodeBody(s));
                    int retCode = jObject.getInteger("Retcode");

                    if (retCode == 0) {
                        progressDialog.dismiss();

                        Intent intent1 = new Intent(UpLoadNameInfoActivity.this, UploadResultActivity.class);
                        startActivityWithTransition(UpLoadNameInfoActivity.this, intent1, 0);
                        finish();
                    } else if (retCode == 102) {
                        ResourceUtils.toLogin(UpLoadNameInfoActivity.this, 0);
                        finish();
                    } else {
                        progressDialog.dismiss();
                        showMessage(jObject.getString("Message"));
                    }


                }


            }
            @Override
            public void onError(okhttp3.Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // A request error only dismisses the loading dialog.
                progressDialog.dismiss();
            }
        });
    }

    /**
     * 请求权限
     */
    private void requestPermission(String permission) {

        // When the permission is missing it is requested with request code 1; when held, CAMERA
        // launches the camera and any other permission launches the gallery.
        if (ContextCompat.checkSelfPermission(this, permission)
                != PackageManager.PERMISSION_GRANTED) {
            // A later grant does not launch a picker, since onRequestPermissionsResult acts only
            // on a denial; the user then taps the option again.
            ActivityCompat.requestPermissions(this, new String[]{permission}, 1);
        } else {
            if (permission.equals(Manifest.permission.CAMERA)) {
                takePhotoWithCamera();
            } else {
                pickPhotoFromGallery();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1:
                // Only a denial of the first permission is acted on; it opens the go-to-settings
                // dialog with a text chosen by whether that permission was CAMERA. A grant or an
                // empty result does nothing.
                if (grantResults != null && grantResults.length != 0
                        && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Logger.log("权限", "拒绝权限");
                    if (permissions[0].equals(Manifest.permission.CAMERA)) {
                        showGoToSettingsDialog(this, "请授予一鹿行用户版使用[相机]权限！步骤如下：设置-应用-一鹿行用户版-权限设置");
                    } else {
                        showGoToSettingsDialog(this, "请授予一鹿行用户版使用[存储卡读取]权限！步骤如下：设置-应用-一鹿行用户版-权限设置");
                    }

                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }


    /**
     * 压缩bitmap
     * 保存到目标文件
     */
    public Bitmap compressImage(File source, File target,
                                int destWdith, int destHeight) {
        // Decodes in two passes, first bounds only and then with the sample size from
        // calculateInSampleSize, writes the result to target as JPEG at quality 80 and returns the
        // bitmap. Any exception, including a decode that yields no bitmap, is logged and gives
        // null.
        Bitmap bm = null;
        try {
            String path = source.getAbsolutePath();

            // 先获取原大小
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            options.inJustDecodeBounds = false;

            // 修改压缩比例
            int inSampleSize = calculateInSampleSize(options, destWdith, destHeight);
            options.inSampleSize = inSampleSize;

            // 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
            bm = BitmapFactory.decodeFile(path, options);

            // 保存压缩后的图片
            BufferedOutputStream bos = null;

            // When target is the same file as source, as in both callers, the original image is
            // overwritten here.
            bos = new BufferedOutputStream(new FileOutputStream(target));
            bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
            bos.close();

        } catch (Exception e) {
            Log.d("wzc", "类:" + getClass().getName() + " 方法："
                    + Thread.currentThread().getStackTrace()[0].getMethodName() + " 异常 " + e);
            bm = null;
        }
        return bm;
    }

    /**
     * 计算图片的采样率
     */
    public int calculateInSampleSize(BitmapFactory.Options options,
                                     int reqWidth, int reqHeight) {
        // Uses the smaller of the rounded height and width ratios. Example: 4000 by 3000 against
        // 260 by 176 gives heightRatio round(17.05) = 17 and widthRatio round(15.38) = 15, so 15;
        // BitmapFactory rounds this down to a power of two, 8, and decodes 500 by 375. An image
        // within both bounds keeps 1.
        int inSampleSize = 1;

        try {
            // 源图片的高度和宽度
            int height = options.outHeight;
            int width = options.outWidth;
            // 计算出实际宽高和目标宽高的比率
            if (height > reqHeight || width > reqWidth) {
                int heightRatio = Math.round((float) height / (float) reqHeight);
                int widthRatio = Math.round((float) width / (float) reqWidth);
                // Math.max keeps the result at least 1 when one ratio rounds to 0, as when one
                // side is under half the requested size; a 100-wide image against 260 gives
                // round(0.38) = 0.
                inSampleSize = Math.max(1, Math.min(heightRatio, widthRatio));
            }
        } catch (Exception e) {
            Log.d("wzc", "类:" + getClass().getName() + " 方法："
                    + Thread.currentThread().getStackTrace()[0].getMethodName() + " 异常 " + e);
        }

        return inSampleSize;
    }


    /**
     * This Handler is created on the main thread with no explicit looper, so it runs showMessage
     * on the thread that created it.
     */
    private Handler messageHandler = new Handler() {

        // msg.obj is cast to String; every sender in this class sets a text message, including
        // those sent from OkHttp's worker thread.
        @Override
        public void handleMessage(Message msg) {
            // 接受消息并且去更新UI线程上的控件内容
            showMessage((String) msg.obj);


        }

    };

}

/*
 * Displays the signed-in driver's profile from stored preferences and lets the driver change the
 * profile picture, open the password and profile editors, or log out. A picked gallery image is
 * shown at once, compressed to JPEG, Base64-encoded and uploaded; the upload listener resets the
 * default picture if the upload is rejected or fails. While the screen is resumed, a broadcast
 * receiver asks the server for pending cab requests and may replace this screen with the matching
 * trip screen. Logout calls the server first and clears stored preferences only after it replies
 * with code 0200.
 */
package com.syvidor.adanidriver.activity;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syvidor.adanidriver.Constants.AppUtill;
import com.syvidor.adanidriver.R;
import com.syvidor.adanidriver.api.DriverLogoutApi;
import com.syvidor.adanidriver.api.DriverUpdateProfileImgApi;
import com.syvidor.adanidriver.api.EmpRequestForCabApi;
import com.syvidor.adanidriver.api.been.DriverTripInfo;
import com.syvidor.adanidriver.utils.PreferenceUtil;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Profile extends AppCompatActivity {
    protected static final String TAG = "Profile";
    /**
     * Holds the Base64 text of the last picked image after JPEG compression; it is empty until a
     * pick succeeds.
     */
    String binaryProfileImage = "";
    /**
     * Set from getMimeType, which returns a file extension such as jpg rather than a full MIME
     * type.
     */
    String imageMimeType = "";
    TextView tvemail,tvname,tvempcode,tvempport,tvvehicleno,btn_logout,tvmobileno,tvchangepassword;
    /**
     * Static so that the values copied from the screen just before UpdateProfile opens can be read
     * without a reference to this instance, and so they outlive it.
     */
    static String strEmailld="",strNames="";
    ImageLoader imageLoader;
    ImageView imgedit,imgeditname,imgeditemailid;
    private CircleImageView circleImageView;
    private DisplayImageOptions mOptions;
    FloatingActionButton fabeditpic;
    LinearLayout imgback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_profile);

        try {

            // Sets a static flag on LoginActivity before any view work, so it is set even if a
            // later step throws and the screen closes.
            LoginActivity.strCheckValue = "1";

            tvmobileno = (TextView) findViewById(R.id.tvmobileno);
            tvemail = (TextView) findViewById(R.id.tvemail);
            tvname = (TextView) findViewById(R.id.tvname);
            tvempcode = (TextView) findViewById(R.id.tvempcode);
            btn_logout = (TextView) findViewById(R.id.btn_logout);
            tvchangepassword = (TextView) findViewById(R.id.tvchangepassword);
            tvempport = (TextView) findViewById(R.id.tvempport);
            tvvehicleno = (TextView) findViewById(R.id.tvvehicleno);
            imgback = (LinearLayout) findViewById(R.id.imgback);
            imgedit = (ImageView) findViewById(R.id.imgedit);
            imgeditname = (ImageView) findViewById(R.id.imgeditname);
            imgeditemailid = (ImageView) findViewById(R.id.imgeditemailid);

            imgback.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            tvchangepassword.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(Profile.this, ChangePassword.class);
                    startActivity(i);
                }
            });

            fabeditpic = (FloatingActionButton) findViewById(R.id.fabeditpic);
            fabeditpic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    pickImageFromGallery();

                }
            });

            circleImageView = (CircleImageView) findViewById(R.id.profile_image);
            initImageLoader(this);

            // Every field comes from the preferences store, with an empty string when a key is
            // absent, so a missing value shows as blank text rather than failing.
            String strMobileNo = PreferenceUtil.getPref(Profile.this).getString("MOBILENO", "");
            String strEmail = PreferenceUtil.getPref(Profile.this).getString("EMAILID", "");
            String strName = PreferenceUtil.getPref(Profile.this).getString("USERNAME", "");
            String strEmpCode = PreferenceUtil.getPref(Profile.this).getString("EMPCODE", "");
            String strEmpPort = PreferenceUtil.getPref(Profile.this).getString("EMPPORT", "");
            String strVehicleNo = PreferenceUtil.getPref(Profile.this).getString("VEHICLEASSIGNNO", "");

            tvmobileno.setText(strMobileNo.toString());
            tvemail.setText(strEmail.toString());
            tvname.setText(strName.toString());
            tvempcode.setText(strEmpCode.toString());
            tvempport.setText(strEmpPort.toString());

            // The stored vehicle number may be the literal text "null" as well as empty; both show
            // as N/A.
            if (strVehicleNo.equalsIgnoreCase("null") || strVehicleNo.equalsIgnoreCase("")) {

                tvvehicleno.setText("N/A");

            } else {

                tvvehicleno.setText(strVehicleNo.toString());
            }

            // initImageLoader has already configured the shared loader above; this call passes a
            // default configuration to the same singleton.
            imageLoader = ImageLoader.getInstance();
            imageLoader.init(ImageLoaderConfiguration.createDefault(this));
            // Caches each profile picture in memory and on disk, and honours EXIF orientation so
            // photos taken sideways display upright.
            mOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .build();

            String imageUri = PreferenceUtil.getPref(this).getString("IMAGEURL", "");
            System.out.println("imageUri=" + imageUri);
            // An empty URL or the text N/A leaves the layout's default picture in place, with no
            // network request made.
            if (imageUri.equalsIgnoreCase("N/A") || imageUri.equalsIgnoreCase("")) {

            } else {
                // Loads asynchronously; the bitmap reaches the circular view only in the
                // completion callback, so the default picture shows until then.
                imageLoader.loadImage(imageUri, mOptions, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // Set image bitmap to image view
                        circleImageView.setImageBitmap(loadedImage);
                    }
                });
            }

            btn_logout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The stored user id is trimmed before it is sent; the result is handled by
                    // callListionerrr.
                    String strUserId = PreferenceUtil.getPref(Profile.this).getString("USERID", "");
                    new DriverLogoutApi(Profile.this).executeAPI(strUserId.trim().toString().toString(), "0", "Logout", callListionerrr);
                }
            });

            imgedit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Copies the current name and email into the static fields before the editor
                    // starts, so the editor opens with what this screen shows.
                    strEmailld = tvemail.getText().toString();
                    strNames = tvname.getText().toString();

                    Intent i = new Intent(Profile.this,UpdateProfile.class);
                    startActivity(i);

                }
            });


        }catch (Exception e){
            e.printStackTrace();
            finish();
            Toast.makeText(Profile.this, "Temporary some technical problem try again later.", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Thread priority is NORM_PRIORITY minus 2, which is 5 - 2 = 3, so image work yields to the UI
     * thread. Disk-cache files get MD5 names, and the cache holds 50 * 1024 * 1024 = 52,428,800
     * bytes. LIFO order serves the newest request first, and denying multiple sizes keeps one
     * decoded copy of each image in memory.
     */
    public static void initImageLoader(Context context) {
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
        config.threadPriority(Thread.NORM_PRIORITY - 2);
        config.denyCacheImageMultipleSizesInMemory();
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        config.diskCacheSize(50 * 1024 * 1024); // 50 MiB
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        config.writeDebugLogs();


        ImageLoader.getInstance().init(config.build());
    }

    @Override
    protected void onResume() {
        super.onResume();

        try {

            // Clears every notification this app has posted once the driver is looking at the
            // screen; a failure here is only logged so the receiver below still gets registered.
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancelAll();
        }catch (Exception e) {
            e.printStackTrace();

        }
        // Registered in onResume and removed in onPause, so trip checks run only while this screen
        // is in the foreground.
        registerReceiver(br, new IntentFilter("com.syvidor.adanidriver.countdown_br"));
        Log.i(TAG, "Registered broacast receiver");
    }

    @Override
    protected void onPause() {
        super.onPause();

        try {
            // Wrapped in try because unregistering a receiver that is not registered throws
            // IllegalArgumentException.
            unregisterReceiver(br);

        }catch (Exception e) {
            e.printStackTrace();

        }
    }
    /**
     * Each countdown broadcast triggers one cab-request query for the stored user id, with the
     * result handled by cabTripListioner; with no connection it only shows a toast.
     */
    private BroadcastReceiver br = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String strUID = PreferenceUtil.getPref(Profile.this).getString("USERID", "");

            if(isInternetAvailable(Profile.this)) {
                new EmpRequestForCabApi(Profile.this).executeAPI(strUID, cabTripListioner);
            } else {
                Toast.makeText(Profile.this, "Please check your internet connectivity", Toast.LENGTH_SHORT).show();
            }

        }
    };
    /**
     * Returns true only when an active network exists and is both available and connected. If the
     * ConnectivityManager is null, the NullPointerException is caught and the result stays false.
     */
    public boolean isInternetAvailable(Context context) {
        boolean isAvailable = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable()
                    && cm.getActiveNetworkInfo().isConnected()) {
                isAvailable = true;
            } else {
                Log.e("", "Internet Connection Not Available");
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return isAvailable;
    }

    /**
     * On API 23+ the picker is never opened here. Both branches request the permission, and the
     * picker opens from onRequestPermissionsResult. Below API 23 the picker opens directly.
     */
    private void pickImageFromGallery() {

        System.out.println("MM_IMG:1");
        if (Build.VERSION.SDK_INT >= 23) {
            System.out.println("MM_IMG:1:1");
            int hasReadExternalStoragePermission = ContextCompat.checkSelfPermission(Profile.this, android.Manifest.permission.READ_EXTERNAL_STORAGE);
            if (hasReadExternalStoragePermission != PackageManager.PERMISSION_GRANTED) {
                System.out.println("MM_IMG:1:2");
                // Asked again after an earlier denial too; the picker opens from the result.
                ActivityCompat.requestPermissions(Profile.this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
            } else {
                System.out.println("MM_IMG:1:1 Else");
                ActivityCompat.requestPermissions(Profile.this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
            }
        } else {
            System.out.println("MM_IMG:2");
            Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
            photoPickerIntent.setType("image/*");
            startActivityForResult(photoPickerIntent, SELECT_PHOTO);
        }

    }

    /**
     * Request codes that tie the permission answer and the picker result back to the handlers
     * below.
     */
    private static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 100;
    private static final int SELECT_PHOTO = 1;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE:
                // An empty grantResults array means the request was interrupted, so it is treated
                // like a denial and the picker does not open.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
                    photoPickerIntent.setType("image/*");
                    startActivityForResult(photoPickerIntent, SELECT_PHOTO);
                } else {
                    Log.d("Permission->", "denied");
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(final int reqCode, final int resultCode, final Intent data) {
        super.onActivityResult(reqCode, resultCode, data);

        switch (reqCode) {
            case SELECT_PHOTO:
                // A cancelled pick returns a result other than RESULT_OK, so the current picture
                // and upload state stay as they were.
                if (resultCode == RESULT_OK) {
                    try {
                        final Uri imageUri = data.getData();
                        final InputStream imageStream = getContentResolver().openInputStream(imageUri);
                        final Bitmap selectedImage = BitmapFactory.decodeStream(imageStream);
                        // The stream is closed right after decoding, since the bitmap no longer
                        // needs it.
                        imageStream.close();
                        // A file that is not a picture decodes to null and changes nothing.
                        if (selectedImage == null) {
                            Toast.makeText(Profile.this, "Temporary some technical problem please try again", Toast.LENGTH_SHORT).show();
                            break;
                        }

                        // Shows the new picture before the upload; the upload listener puts the
                        // default picture back if the server does not accept it.
                        circleImageView.setImageBitmap(selectedImage);

                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                        // Quality 40 trades detail for a smaller upload, whatever format the
                        // picked file had.
                        selectedImage.compress(Bitmap.CompressFormat.JPEG, 40, byteArrayOutputStream);

                        byte[] byteArray = byteArrayOutputStream.toByteArray();
                        // Whole kibibytes, rounded down for the log; for example 150,000 bytes
                        // gives 146.
                        long lengthbmp = byteArray.length / 1024;

                        System.out.println("MM_Size:" + lengthbmp);
                        // Base64.DEFAULT breaks the text into lines of 76 characters, and that
                        // text is what the upload sends.
                        binaryProfileImage = Base64.encodeToString(byteArray, Base64.DEFAULT);
                        imageMimeType = getMimeType(this, imageUri);
                        System.out.println("mime type : " + getMimeType(this, imageUri) + " byte image : " + binaryProfileImage);
                         Log.v("byte image :",binaryProfileImage);

                        String strUserId = PreferenceUtil.getPref(Profile.this).getString("USERID", "");
                        System.out.println("UserId:" + strUserId);

                        // Runs asynchronously; the outcome arrives in profileupdateListioner.
                        new DriverUpdateProfileImgApi(Profile.this).executeAPI(strUserId.trim().toString(),binaryProfileImage,profileupdateListioner);


                    } catch (IOException | OutOfMemoryError e) {
                        e.printStackTrace();
                    }
                }
        }
    }

    /**
     * For content URIs the resolver's MIME type is mapped back to an extension, for example
     * image/jpeg gives jpg. Other URIs are rebuilt as file URIs from their path so that the
     * extension is read from an encoded URL.
     */
    public static String getMimeType(Context context, Uri uri) {
        String extension;
        if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
            final MimeTypeMap mime = MimeTypeMap.getSingleton();
            extension = mime.getExtensionFromMimeType(context.getContentResolver().getType(uri));
        } else { //If scheme is a File
            //This will replace white spaces with %20 and also other special characters. This will avoid returning null values on file name with spaces and special characters.
            extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(uri.getPath())).toString());

        }
        return extension;
    }

    /**
     * Server replies are expected to be a JSON array of objects, each with a RESPONSECODE; text
     * that is not valid JSON is ignored and leaves the new picture showing.
     */
    private DriverUpdateProfileImgApi.CallListioner profileupdateListioner = new DriverUpdateProfileImgApi.CallListioner() {
        @Override
        public void onSuccess(String strServerRes) {

            try {
                String strResponse = "";
                boolean blnValidjson = AppUtill.isJSONValid(strServerRes.toString());

                if (blnValidjson) {

                    JSONArray jsonarray = new JSONArray(strServerRes);
                    // Only the code of the last element is kept after the loop, so
                    // [{"RESPONSECODE":"0500"},{"RESPONSECODE":"0200"}] counts as success and the
                    // reverse order does not.
                    for (int i = 0; i < jsonarray.length(); i++) {
                        strResponse = jsonarray.getJSONObject(i).getString("RESPONSECODE");
                        if (strResponse.equalsIgnoreCase("0200")) {

                        }
                    }

                    // An empty array leaves strResponse empty, which falls to the else branch and
                    // restores the default picture.
                    if (strResponse.equalsIgnoreCase("0200")) {

                        Toast.makeText(Profile.this, "Profile picture uploaded successfully.", Toast.LENGTH_SHORT).show();
                    } else {

                        circleImageView.setImageResource(R.drawable.ic_user_profile_pic);

                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(Profile.this, "Temporary some technical problem please try again", Toast.LENGTH_SHORT).show();
                circleImageView.setImageResource(R.drawable.ic_user_profile_pic);

            }
        }

        @Override
        public void onFailure() {
            Toast.makeText(Profile.this, "Some problem to receive response,please try again later.", Toast.LENGTH_SHORT).show();
            circleImageView.setImageResource(R.drawable.ic_user_profile_pic);
        }

        @Override
        public void onNoResponse(String message) {

            Toast.makeText(Profile.this, "Some problem to receive response,please try again later.", Toast.LENGTH_SHORT).show();
            circleImageView.setImageResource(R.drawable.ic_user_profile_pic);
        }

        @Override
        public void onNoInternet() {

            circleImageView.setImageResource(R.drawable.ic_user_profile_pic);
        }
    };

    /**
     * Turns the server's pending-request list into navigation: the first matching entry opens its
     * trip screen and closes this one, and the return stops the loop so only one screen starts.
     */
    private EmpRequestForCabApi.CallListioner cabTripListioner = new EmpRequestForCabApi.CallListioner() {

        @Override
        public void onSuccess(ArrayList<DriverTripInfo> drivirInfos, String strResponse) {
            try {

                // Entries whose RESPONSECODE is not 0200 are skipped, and a list where no entry
                // matches leaves the driver on this screen.
                if (drivirInfos.size() > 0) {

                    for (int i = 0; i < drivirInfos.size(); i++) {
                        if (drivirInfos.get(i).getRESPONSECODE().equalsIgnoreCase("0200")) {
                            // Request type 1 saves the passenger count, the request id and the raw
                            // response before navigating, so the next screen can read them from
                            // preferences.
                            if (drivirInfos.get(i).getREQUESTTYPE().equalsIgnoreCase("1")) {
                                PreferenceUtil.getPref(Profile.this).edit().putString("NOOFPASSANGER", drivirInfos.get(i).getPASSANGERS()).apply();
                                PreferenceUtil.getPref(Profile.this).edit().putString("DRIVERREQUESTID", drivirInfos.get(i).getREQUESTID()).apply();
                                PreferenceUtil.getPref(Profile.this).edit().putString("EMPREQUESTDATA", strResponse).apply();


                                // Status 0 or 4 opens TripRequest and status 1 or 2 opens EnRoute;
                                // any other status falls through and the loop tries the next
                                // entry.
                                if (drivirInfos.get(i).getSTATUS().equalsIgnoreCase("0") || drivirInfos.get(i).getSTATUS().equalsIgnoreCase("4")) {
                                    Intent intent = new Intent(Profile.this, TripRequest.class);
                                    startActivity(intent);
                                    finish();
                                    return;
                                } else if (drivirInfos.get(i).getSTATUS().equalsIgnoreCase("1") || drivirInfos.get(i).getSTATUS().equalsIgnoreCase("2")) {
                                    Intent intent = new Intent(Profile.this, EnRoute.class);
                                    startActivity(intent);
                                    finish();
                                    return;

                                }

                            } else if (drivirInfos.get(i).getREQUESTTYPE().equalsIgnoreCase("2")) {

                                boolean blnchk = false;
                                for (int k = 0; k < drivirInfos.size(); k++) {
                                    if (drivirInfos.get(k).getSTATUS().equalsIgnoreCase("0")) {
                                        blnchk = true;
                                    }
                                }
                                if (blnchk) {
                                    Intent intent = new Intent(Profile.this, ScheduleRequest.class);
                                    startActivity(intent);
                                    finish();
                                    return;

                                } else {
                                    Intent intent = new Intent(Profile.this, EnRoute.class);
                                    startActivity(intent);
                                    finish();
                                    return;

                                }

                            }

                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onFailure() {
            Log.v("MMMM=", "onFailure");
            Toast.makeText(Profile.this, "Some problem to receive response,please try again later.", Toast.LENGTH_SHORT).show();

        }

        @Override
        public void onInValidResponseFound(String message) {
            System.out.println("onNoResponse:" + message);

            Toast.makeText(Profile.this, "Invalid server response.", Toast.LENGTH_SHORT).show();

        }
    };


    /**
     * Handles the logout call's reply; only a last array element with RESPONSECODE 0200 signs the
     * driver out, and any other valid reply leaves the screen as it is.
     */
    private DriverLogoutApi.CallListioner callListionerrr = new DriverLogoutApi.CallListioner() {
        @Override
        public void onSuccess(String strServerRes) {

            try {
                String strResponse = "";
                boolean blnValidjson = AppUtill.isJSONValid(strServerRes.toString());

                if (blnValidjson) {

                    JSONArray jsonarray = new JSONArray(strServerRes);
                    for (int i = 0; i < jsonarray.length(); i++) {
                        JSONObject jsonobject = jsonarray.getJSONObject(i);
                        strResponse = jsonobject.getString("RESPONSECODE");
                        if (strResponse.equalsIgnoreCase("0200")) {
                            // A 0200 element without a FLAG key throws here and goes to the catch
                            // below, so logout does not happen.
                            jsonobject.getString("FLAG");


                        }
                    }

                    if (strResponse.equalsIgnoreCase("0200")) {

                        // clear() on an editor removes every value in the preferences file when
                        // applied, not only the named key, so the first of these lines already
                        // empties the whole store.
                        PreferenceUtil.getPref(Profile.this).edit().remove("USERID").clear().apply();
                        PreferenceUtil.getPref(Profile.this).edit().remove("EMAILID").clear().apply();
                        PreferenceUtil.getPref(Profile.this).edit().remove("USERNAME").clear().apply();
                        PreferenceUtil.getPref(Profile.this).edit().remove("MOBILENO").clear().apply();
                        PreferenceUtil.getPref(Profile.this).edit().remove("EMPCODE").clear().apply();
                        PreferenceUtil.getPref(Profile.this).edit().remove("EMPPORT").clear().apply();
                        PreferenceUtil.getPref(Profile.this).edit().remove("IMAGEURL").clear().apply();
                        PreferenceUtil.getPref(Profile.this).edit().remove("ONOFFSTATUS").clear().apply();
                        PreferenceUtil.getPref(Profile.this).edit().remove("VEHICLEASSIGN").clear().apply();

                        Intent myIntent = new Intent(Profile.this, LoginActivity.class);
                        // NEW_TASK with CLEAR_TASK removes every activity in the current task, so
                        // Back from the login screen cannot return to this profile.
                        myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(myIntent);

                    }


                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(Profile.this, "Temporary some technical problem please try again", Toast.LENGTH_SHORT).show();
            }


        }

        @Override
        public void onFailure() {
            Toast.makeText(Profile.this, "Some problem to receive response,please try again later.", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onNoResponse(String message) {

            Toast.makeText(Profile.this, "Invalid server response.", Toast.LENGTH_SHORT).show();

        }
    };
}

/*
 * Driver screen listing scheduled trip requests. onCreate asks ScheduleRequestApi once for the
 * user's requests and fills the list with the type-2 entries. While the screen is in the
 * foreground, a Timer fires every ten seconds and hands a Message to messageHandler, which calls
 * EmpRequestForCabBackgrdApi on the main thread. Each poll result either refreshes the list, opens
 * EnRoute when no entry still has STATUS 0, or returns to HomePage in a fresh task. The timer
 * starts in onResume and is cancelled in onPause and onBackPressed.
 */
package com.syvidor.adanidriver.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.ListView;
import android.widget.Toast;

import com.syvidor.adanidriver.Constants.AppUtill;
import com.syvidor.adanidriver.Constants.Constants;
import com.syvidor.adanidriver.R;
import com.syvidor.adanidriver.adapter.ScheduleRequestAdapter;
import com.syvidor.adanidriver.api.EmpRequestForCabBackgrdApi;
import com.syvidor.adanidriver.api.ScheduleRequestApi;
import com.syvidor.adanidriver.api.been.DriverTripInfo;
import com.syvidor.adanidriver.utils.PreferenceUtil;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScheduleRequest extends AppCompatActivity {

    ListView lvschdulelist;
    ScheduleRequestAdapter scheduleRequestAdapter;
    /**
     * Both loader fields receive the same ImageLoader singleton, so they share one configuration
     * and cache.
     */
    ImageLoader imageLoader;
    ImageLoader imageLoadertwo;
    private DisplayImageOptions mOptions;
    /**
     * A cancelled Timer cannot schedule new tasks, so loadtime replaces this instance each time it
     * starts polling.
     */
    Timer _Request_Trip_Timer = new Timer();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_request);
        try {
            lvschdulelist = findViewById(R.id.lvschdulelist);
            String strUID = PreferenceUtil.getPref(this).getString("USERID", "");
            // The custom configuration is applied first. In Universal Image Loader a later init on
            // an already initialized loader keeps the existing configuration, so the two
            // default-config calls below do not replace it.
            initImageLoader(this);
            imageLoader = ImageLoader.getInstance();
            imageLoadertwo = ImageLoader.getInstance();
            imageLoader.init(ImageLoaderConfiguration.createDefault(this));
            imageLoadertwo.init(ImageLoaderConfiguration.createDefault(this));
            // Images are cached in memory and on disk and rotated by their EXIF data; the adapter
            // receives these options with the loader.
            mOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .build();
            // The reply goes to scheduletriplistener. Nothing refreshes the list again until the
            // first timer tick, ten seconds after onResume.
            new ScheduleRequestApi(this).executeAPI(strUID,scheduletriplistener);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Parses the one-time schedule reply into DriverTripInfo rows for the list.
     */
    private ScheduleRequestApi.CallListioner scheduletriplistener = new ScheduleRequestApi.CallListioner() {
        @Override
        public void onSuccess(String strServerRes) {
            try {
                // A null, empty or non-JSON reply leaves the list untouched and shows nothing.
                if (strServerRes != null && !strServerRes.equalsIgnoreCase("")) {
                    ArrayList<DriverTripInfo> driverinfoInfos = new ArrayList<DriverTripInfo>();
                    if (AppUtill.isJSONValid(strServerRes)) {
                        JSONArray jsonArray = new JSONArray(strServerRes);
                        // An empty array skips the loop, so the adapter is still set with an empty
                        // list and the view shows no rows.
                        if (jsonArray == null || jsonArray.length() == 0) {

                        } else {

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                DriverTripInfo driverInfo = new DriverTripInfo();
                                // Any element whose code is not 0200 sends the user to HomePage
                                // and returns before any adapter is set, even if earlier elements
                                // were kept.
                                if (jsonObject.getString("RESPONSECODE").equalsIgnoreCase("0200")) {
                                    // Only type "2" requests are listed; other 0200 elements are
                                    // skipped silently.
                                    if (jsonObject.getString("REQUESTTYPE").equalsIgnoreCase("2")) {

                                        if (jsonObject.has("REQUESTTYPE")) {
                                            driverInfo.setREQUESTTYPE(jsonObject.getString("REQUESTTYPE"));
                                        }
                                        if (jsonObject.has("RESPONSECODE")) {
                                            driverInfo.setRESPONSECODE(jsonObject.getString("RESPONSECODE"));
                                        }
                                        if (jsonObject.has("REQUESTID")) {
                                            driverInfo.setREQUESTID(jsonObject.getString("REQUESTID"));
                                        }
                                        if (jsonObject.has("PASSANGERS")) {
                                            driverInfo.setPASSANGERS(jsonObject.getString("PASSANGERS"));
                                        }
                                        if (jsonObject.has("FROMSTATION")) {
                                            driverInfo.setFROMSTATION(jsonObject.getString("FROMSTATION"));
                                        }
                                        if (jsonObject.has("TOSTATION")) {
                                            driverInfo.setTOSTATION(jsonObject.getString("TOSTATION"));
                                        }
                                        if (jsonObject.has("FROMREQID")) {
                                            driverInfo.setFROMREQID(jsonObject.getString("FROMREQID"));
                                        }
                                        if (jsonObject.has("TOREQID")) {
                                            driverInfo.setTOREQID(jsonObject.getString("TOREQID"));
                                        }
                                        if (jsonObject.has("USERLATITUDE")) {
                                            driverInfo.setUSERLATITUDE(jsonObject.getString("USERLATITUDE"));
                                        }
                                        if (jsonObject.has("USERLONGTITUDE")) {
                                            driverInfo.setUSERLONGTITUDE(jsonObject.getString("USERLONGTITUDE"));
                                        }
                                        if (jsonObject.has("FROMLATITUDE")) {
                                            driverInfo.setFROMLATITUDE(jsonObject.getString("FROMLATITUDE"));
                                        }
                                        if (jsonObject.has("FROMLONGITUDE")) {
                                            driverInfo.setFROMLONGITUDE(jsonObject.getString("FROMLONGITUDE"));
                                        }
                                        if (jsonObject.has("TOLATITUDE")) {
                                            driverInfo.setTOLATITUDE(jsonObject.getString("TOLATITUDE"));
                                        }
                                        if (jsonObject.has("TOLONGITUDE")) {
                                            driverInfo.setTOLONGITUDE(jsonObject.getString("TOLONGITUDE"));
                                        }
                                        if (jsonObject.has("REQUESTTIME")) {
                                            driverInfo.setREQUESTTIME(jsonObject.getString("REQUESTTIME"));
                                        }

                                        // The path is stripped of every "~" and appended to
                                        // Constants.IMAGE_URL. For example "~/Images/a.jpg"
                                        // becomes IMAGE_URL followed by "/Images/a.jpg".
                                        if (jsonObject.has("IMAGEURL")) {
                                            String strImageUrl = AppUtill.checkResponce(jsonObject.getString("IMAGEURL"));
                                            strImageUrl = strImageUrl.replace("~", "");
                                            strImageUrl = Constants.IMAGE_URL + strImageUrl;
                                            driverInfo.setIMAGEURL(strImageUrl);
                                        }
                                        if (jsonObject.has("REQUESTFROM")) {
                                            driverInfo.setREQUESTFROM(jsonObject.getString("REQUESTFROM"));
                                        }

                                        if (jsonObject.has("MOBILENO")) {
                                            driverInfo.setMOBILENO(jsonObject.getString("MOBILENO"));
                                        }
                                        if (jsonObject.has("STATUS")) {
                                            driverInfo.setSTATUS(jsonObject.getString("STATUS"));
                                        }
                                        if (jsonObject.has("ESTIMATEDTIME")) {
                                            driverInfo.setESTIMATEDTIME(jsonObject.getString("ESTIMATEDTIME"));
                                        }
                                        if (jsonObject.has("ESTIMATED_DISTANCE")) {
                                            driverInfo.setESTIMATED_DISTANCE(jsonObject.getString("ESTIMATED_DISTANCE"));
                                        }

                                        driverinfoInfos.add(driverInfo);
                                    }
                                }else {
                                    // CLEAR_TASK with NEW_TASK leaves HomePage alone in a new
                                    // task, so back cannot return to this list.
                                    Intent is = new Intent(ScheduleRequest.this,HomePage.class);
                                    is.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(is);
                                    return;
                                }
                            }
                        }
                        scheduleRequestAdapter = new ScheduleRequestAdapter(ScheduleRequest.this, ScheduleRequest.this, driverinfoInfos, imageLoader, mOptions);
                        lvschdulelist.setAdapter(scheduleRequestAdapter);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any parse or view error ends here, so the user sees a toast instead of a partly
                // filled list.
                Toast.makeText(ScheduleRequest.this, "Temporary some technical problem try again later.", Toast.LENGTH_SHORT).show();
            }
        }

        // Network failure of the first load gives no feedback; the timer polling started in
        // onResume still runs.
        @Override
        public void onFailure() {

        }

        @Override
        public void onNoResponse(String message) {
        }
    };

    /**
     * Cancels the current timer and starts a new one, so repeated resumes never leave two timers
     * polling.
     */
    public void loadtime() {
        _Request_Trip_Timer.cancel();
        _Request_Trip_Timer = new Timer();
        // The task first runs 10000 ms after scheduling and then every 10000 ms, on the Timer's
        // own background thread.
        _Request_Trip_Timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // The task only posts a Message, so the API call, toasts and list updates run on
                // the thread owning messageHandler rather than the timer thread.
                Message message = new Message();
                messageHandler.sendMessage(message);
            }
        }, 10000, 10000);
    }

    /**
     * Created without an explicit Looper while the activity is constructed, so it is bound to the
     * main thread.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            // USERID is read again at every tick, so a changed or cleared value affects the next
            // poll.
            String strUID = PreferenceUtil.getPref(ScheduleRequest.this).getString("USERID", "");
            GetEmpRequest(strUID);
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Removes every notification this app has posted whenever the screen comes to the
            // foreground.
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.cancelAll();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Polling restarts on each resume and stops in onPause, so it runs only while the screen
        // is visible.
        loadtime();
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // onPause also cancels the timer; a second cancel on the same Timer has no further effect.
        _Request_Trip_Timer.cancel();

    }
    /**
     * Runs on each timer tick. Without a connection it shows the toast again every ten seconds and
     * skips the request.
     */
    private void GetEmpRequest(String strUserID) {
        try {
            if (isInternetAvailable(ScheduleRequest.this)) {
                new EmpRequestForCabBackgrdApi(this).executeAPI(strUserID, TripListionerr);

            } else {
                Toast.makeText(ScheduleRequest.this, "Please check your internet connectivity", Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.v("MM", "==GetCabLocation()===");
        }
    }

    /**
     * Handles each poll result: the first 0200 entry of type 2 decides whether the list refreshes
     * or EnRoute opens, and any non-0200 entry reached or an empty result sends the user to
     * HomePage.
     */
    private EmpRequestForCabBackgrdApi.CallListioner TripListionerr = new EmpRequestForCabBackgrdApi.CallListioner() {
        @Override
        public void onSuccessArray(ArrayList<DriverTripInfo> drivirInfos, String strResponse) {
            try {

                // An empty result means no pending requests, so the screen hands over to HomePage
                // in a fresh task.
                if (drivirInfos.size() > 0) {
                    for (int i = 0; i < drivirInfos.size(); i++) {
                        if (drivirInfos.get(i).getRESPONSECODE().equalsIgnoreCase("0200")) {

                            // The raw reply is saved under EMPREQUESTDATA each time a 0200 entry
                            // is met, before its type is checked.
                            PreferenceUtil.getPref(ScheduleRequest.this).edit().putString("EMPREQUESTDATA", strResponse).apply();
                            // The first test never changes the outcome once the type equals "2",
                            // so only type "2" entries reach the status scan.
                            if (!drivirInfos.get(i).getREQUESTTYPE().equalsIgnoreCase("1")
                                    && drivirInfos.get(i).getREQUESTTYPE().equalsIgnoreCase("2")) {
                                boolean blnchk=false;
                                // Scans every entry, not only type-2 ones. For example statuses
                                // ["1","0"] set blnchk, while ["1","1"] leaves it false and opens
                                // EnRoute.
                                for (int k = 0; k < drivirInfos.size(); k++) {

                                    if (drivirInfos.get(k).getSTATUS().equalsIgnoreCase("0")) {
                                        blnchk=true;
                                    }

                                }
                                if (blnchk) {
                                    // The whole result list, entries of other types included,
                                    // replaces the adapter. This happens once for each type-2
                                    // entry in the loop.
                                    scheduleRequestAdapter = new ScheduleRequestAdapter(ScheduleRequest.this, ScheduleRequest.this, drivirInfos, imageLoader, mOptions);
                                    lvschdulelist.setAdapter(scheduleRequestAdapter);
                                }else{
                                    // Started without flags, so this screen stays below EnRoute;
                                    // its onPause stops the polling.
                                    Intent intent = new Intent(ScheduleRequest.this, EnRoute.class);
                                    startActivity(intent);
                                    return;
                                }

                            }
                        } else {
                            // The first non-0200 entry reached ends the loop and leaves this
                            // screen for a fresh HomePage task.
                            Intent is = new Intent(ScheduleRequest.this,HomePage.class);
                            is.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(is);
                            return;
                        }
                    }
                }else {
                    Intent is = new Intent(ScheduleRequest.this,HomePage.class);
                    is.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(is);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        @Override
        public void onSuccess(String strServerResponse) {


        }

        // Only logged: the list keeps its rows and the next tick tries again.
        @Override
        public void onFailure() {
            Log.v("MMMM=", "onFailure");
        }

        // A missing response is treated like an empty result and returns the user to HomePage in a
        // fresh task.
        @Override
        public void onNoResponse(String message) {
            Log.v("MMMM=", "onNoResponse");
            Intent is = new Intent(ScheduleRequest.this,HomePage.class);
            is.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(is);
        }
    };

    /**
     * Returns true only when an active network exists and reports itself both available and
     * connected. A null ConnectivityManager is caught here and yields false.
     */
    public boolean isInternetAvailable(Context context) {
        boolean ret = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected()) {
                ret = true;
            } else {
                ret = false;
                Log.e("", "Internet Connection Not Available");
            }
        } catch (NullPointerException np) {
            np.printStackTrace();

        }
        return ret;
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Stops polling whenever the screen leaves the foreground; onResume starts a fresh timer
        // through loadtime.
        _Request_Trip_Timer.cancel();

    }
    /**
     * Initializes the shared ImageLoader with threads two steps below normal priority and one
     * cached size per image in memory. It also sets a 50 MiB disk cache named by MD5 hashes and
     * LIFO loading, so the most recently requested images load first.
     */
    public static void initImageLoader(Context context) {
        // Custom ImageLoader configuration tuning.
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
        config.threadPriority(Thread.NORM_PRIORITY - 2);
        config.denyCacheImageMultipleSizesInMemory();
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        config.diskCacheSize(50 * 1024 * 1024); // 50 MiB
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        // Turns on the library's debug logging for every load made through this configuration.
        config.writeDebugLogs();

        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config.build());
    }
}

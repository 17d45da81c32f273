/*
 * Lets a driver cancel the current trip with an optional comment. The cancel button reads the ids
 * saved under USERID and DRIVERREQUESTID and sends them with the comment through
 * DriverCancelRequestApi. The reply comes back to tripcancelListioner, which returns to HomePage
 * only on code 0200.
 */
package com.syvidor.adanidriver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.syvidor.adanidriver.Constants.AppUtill;
import com.syvidor.adanidriver.R;
import com.syvidor.adanidriver.api.DriverCancelRequestApi;
import com.syvidor.adanidriver.utils.PreferenceUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class DriverCancelTrip extends AppCompatActivity {
    ImageView imgback;
    TextView btn_cancel;
    EditText edtcomments;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drivercanceltrip);

        try{

            imgback = (ImageView) findViewById(R.id.imgback);
            edtcomments = (EditText) findViewById(R.id.edtcomments);
            btn_cancel = (TextView) findViewById(R.id.btn_cancel);

            imgback.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(DriverCancelTrip.this, HomePage.class);
                    // The two flags together start HomePage as a fresh task and clear the existing
                    // one, so Back cannot return to this screen.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);
                }
            });
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String strComment = edtcomments.getText().toString().trim();

                    // A blank or whitespace-only comment is sent as "N/A", so the request never
                    // carries an empty reason.
                    if (strComment.equalsIgnoreCase("")) {
                        strComment = "N/A";
                    }
                    // Missing preference keys give empty strings, which are trimmed and sent as
                    // they are.
                    String strUID = PreferenceUtil.getPref(DriverCancelTrip.this).getString("USERID", "");
                    String strRequestID = PreferenceUtil.getPref(DriverCancelTrip.this).getString("DRIVERREQUESTID", "");

                    new DriverCancelRequestApi(DriverCancelTrip.this).executeAPI(strUID.trim().toString(), strComment, strRequestID.trim().toString(), tripcancelListioner);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
            Toast.makeText(DriverCancelTrip.this, "Some technical problem try again later.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Handles the cancel reply, which is expected as a JSON array of objects that each carry
     * RESPONSECODE. Invalid JSON, a missing key or any code other than 0200 leaves the screen
     * unchanged. A parse error is only printed.
     */
    private DriverCancelRequestApi.CallListioner tripcancelListioner = new DriverCancelRequestApi.CallListioner() {
        @Override
        public void onSuccess(String strServerResponse) {

            try {

                boolean blnValidjson = AppUtill.isJSONValid(strServerResponse.toString());

                String strResponse = "";

                if (blnValidjson) {

                    JSONArray jsonarray = new JSONArray(strServerResponse);

                    // Only the last element's code survives the loop. For
                    // [{"RESPONSECODE":"0201"},{"RESPONSECODE":"0200"}], strResponse ends as
                    // "0200". An empty array leaves it as "", which matches no branch.
                    for(int i = 0; i < jsonarray.length(); i++){
                        JSONObject jsonobject = jsonarray.getJSONObject(i);

                        strResponse = jsonobject.getString("RESPONSECODE");

                    }

                    if (strResponse.equalsIgnoreCase("0200")) {

                        Toast.makeText(DriverCancelTrip.this, "Your Trip Cancelled Successfully.", Toast.LENGTH_SHORT).show();
                        // This is the same task-clearing jump as the back button, made after the
                        // success toast.
                        Intent i = new Intent(DriverCancelTrip.this, HomePage.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                    }
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure() {
            // Failure and no-response only write to the log, so the user sees no message and can
            // press cancel again.
            Log.v("MMMM=", "onFailure");
        }

        @Override
        public void onNoResponse(String message) {
            Log.v("MMMM=", "onNoResponse");
        }
    };
}

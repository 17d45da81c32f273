/*
 * Shows a single availability switch whose starting state comes from a fixed status string: "0"
 * turns it off and labels it "Offline", and any other value turns it on and labels it "Online".
 * Toggling only prints the new state to standard output and leaves the label unchanged.
 */
package com.syvidor.adanidriver.test;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.widget.CompoundButton;

import com.syvidor.adanidriver.R;

public class Test2Activity extends AppCompatActivity  implements CompoundButton.OnCheckedChangeListener {

    SwitchCompat swtavalability;
    String strOnOffStatus="1";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test2);

        swtavalability = (SwitchCompat) findViewById(R.id.swtavalability);

        // The listener is attached before the initial setChecked call, so that call also prints a
        // line whenever it changes the switch's state from the layout default.
        swtavalability.setOnCheckedChangeListener(this);


        if(TextUtils.equals(strOnOffStatus, "0"))
        {
            swtavalability.setChecked(false);
            swtavalability.setText("Offline");
        }
        else
        {
            swtavalability.setChecked(true);
            swtavalability.setText("Online");
        }

    }
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.swtavalability:
                System.out.println("switch_compat : " + isChecked);
                break;
            default:
                break;
        }
    }
}

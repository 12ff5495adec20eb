/*
 * Settings screen with a push switch and a logout button. The switch mirrors the boolean "Status"
 * in the private "PushNotification" preferences and writes it back on every change. Logout calls
 * ApiTask.UnregisterGCM, signs the User singleton out and starts Home in a fresh task.
 */
package net.dortenex.dortenex.Fragements;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;

import net.dortenex.dortenex.Libraries.ApiTask;
import net.dortenex.dortenex.Models.User;
import net.dortenex.dortenex.R;
import net.dortenex.dortenex.activities.Home;

public class Settings extends Fragment {

    SharedPreferences sharedpreferences;
    Switch push;
    Button logout;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragement_settings,
                container, false);

        sharedpreferences = getActivity().getSharedPreferences("PushNotification",
                Context.MODE_PRIVATE);
        push = (Switch) rootView.findViewById(R.id.switch1);
        logout = (Button) rootView.findViewById(R.id.button3);


        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApiTask.UnregisterGCM();
                User u = User.getInstance();
                Log.e("user", "" + u.getName());
                u.signOut();
                Log.e("user after signOut", "" + u.getName());
                Intent in = new Intent(getActivity(), Home.class);
                // CLEAR_TASK together with NEW_TASK discards the existing activity stack, so Back
                // cannot return to the signed-in screens.
                in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivity().startActivity(in);
            }
        });

        // Defaults to false when nothing has been saved. The switch is set before its listener is
        // attached, so restoring the state does not trigger a write.
        Boolean status = sharedpreferences.getBoolean("Status",false);
        if(status)
        {
            push.setChecked(true);
        }

        push.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if(isChecked){
                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    Log.e("Switch On", "ON");
                    editor.putBoolean("Status",true);
                    // commit writes synchronously on the calling thread and returns only after the
                    // value is saved.
                    editor.commit();
                }
                else
                {
                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    editor.putBoolean("Status",false);
                    editor.commit();
                    Log.e("Switch Off", "OFF");
                }
            }
        });
        return rootView;
    }

}

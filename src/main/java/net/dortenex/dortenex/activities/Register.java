/*
 * Collects a new account's details, checks them and sends them to ApiTask.Register. While the user
 * types, watchers on name, state and city put an error on the field as soon as checkfilename finds
 * a reserved character. When the register button is pressed, validateFields runs its checks in a
 * fixed order and stops at the first failure, putting the error and focus on that field. Only when
 * every check passes is the button relabelled and the request sent.
 */
package net.dortenex.dortenex.activities;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.GestureDetector;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Toast;

import net.dortenex.dortenex.Libraries.ApiTask;
import net.dortenex.dortenex.Libraries.Constants;
import net.dortenex.dortenex.Libraries.Controller;
import net.dortenex.dortenex.Libraries.Utils;
import net.dortenex.dortenex.R;

public class Register extends Controller {
    EditText txt_password, txt_name, txt_state, txt_city, txt_confirm_password, txt_email;
    Spinner spnr_country;
    Button btn_register;
    ScrollView scrollView;
    private GestureDetector mGestureDetector;
    private View.OnTouchListener mGestureListener;
    private boolean mIsScrolling = false;
    private boolean errorCleared = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_dropdown_item, Constants.Countries);
        spnr_country.setAdapter(adapter);
        // The watcher only sets the error; it never clears it itself.
        txt_name.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String input = txt_name.getText().toString();
                // For example, "St. Louis" contains ".", which is in the reserved list, so
                // checkfilename returns true and the error appears; "Berlin" returns false.
                if (checkfilename(input)) {
                    txt_name.setError("Invalid Characters");
                }
            }
        });
        txt_state.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String input = txt_state.getText().toString();
                if (checkfilename(input)) {
                    txt_state.setError("Invalid Characters");
                }
            }
        });
        txt_city.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String input = txt_city.getText().toString();
                if (checkfilename(input)) {
                    txt_city.setError("Invalid Characters");
                }
            }
        });
    }

    /**
     * Returns true when name contains at least one listed character and false otherwise, including
     * for an empty string. Each entry is tested with String.contains, so the list order only
     * decides how soon the loop stops.
     */
    public static Boolean checkfilename(String name) {
        String[] ReservedChars = { "/", "\\", "?", "*", "<", "\"", ":", ">", ".",",","@","#","$","^","*" };
        String[] arr = new String[name.length()];


        for (int i = 0; i < name.length(); i++) {

            arr[i] = String.valueOf(name.charAt(i));

        }

        // Starts as null, but the reserved list is non-empty, so the loop always assigns a value
        // before the return.
        Boolean result = null;
        for (int i = 0; i < ReservedChars.length; i++) {

            if (name.contains(ReservedChars[i])) {
                result = true;
                break;
            } else {
                result = false;

            }
        }
        return result;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_register:
                Utils.hideKeyboard(txt_name.getWindowToken());
                // Same busy-flag pattern as the profile screen: once the label reads
                // "Registering...", taps send nothing until the label is set back.
                if (btn_register.getText().toString().equals("Register")) {
                    String name = txt_name.getText().toString();
                    String email = txt_email.getText().toString();
                    String state = txt_state.getText().toString();
                    String city = txt_city.getText().toString();
                    String pwd = txt_password.getText().toString();
                    String c_pwd = txt_confirm_password.getText().toString();
                    // Kept as an index so validateFields can reject positions -1 and 0; it becomes
                    // a country name only when the request is sent.
                    int country = spnr_country.getSelectedItemPosition();
                    if (validateFields(name, email, country, state, city, pwd, c_pwd)) {
                        btn_register.setText("Registering...");
                        // c_pwd is sent as the password; validation has already required it to
                        // equal pwd exactly.
                        ApiTask.Register(name, email, Constants.Countries[country], state, city, c_pwd);
                    }
                }
                break;
        }
    }

    @Override
    public void assignNameToComponents() {
        txt_name = (EditText) findViewById(R.id.txt_name);
        txt_email = (EditText) findViewById(R.id.txt_email);
        txt_state = (EditText) findViewById(R.id.txt_state);
        txt_city = (EditText) findViewById(R.id.txt_city);
        txt_password = (EditText) findViewById(R.id.txt_password);
        txt_confirm_password = (EditText) findViewById(R.id.txt_confirm_password);
        spnr_country = (Spinner) findViewById(R.id.spnr_country);
        btn_register = (Button) findViewById(R.id.btn_register);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
    }

    @Override
    public void bindHandlersToComponents() {
        btn_register.setOnClickListener(this);
    }

    private boolean validateFields(String name, String email, int country, String state,
                                   String city, String pwd, String c_pwd) {
        // Only the first failing check reports. For example, name "Ann", a valid email and
        // password "abc" stop at the length check, and the later fields are not examined until
        // that is fixed.
        if (name.trim().equals("")) {
            txt_name.setError("Name is required");
            txt_name.requestFocus();
            Log.e("Name", "Invalid");
        } else if (email.isEmpty()) {
            Log.e("Email", "Invalid");
            txt_email.setError("Email is required");
            txt_email.requestFocus();
        } else if (!Utils.isValidEmail(email)) {
            txt_email.setError("Email is invalid");
            txt_email.requestFocus();
        } else if (pwd.trim().equals("")) {
            txt_password.setError("Password is required");
            txt_password.requestFocus();
        } else if (pwd.trim().length() < 6) {
            txt_password.setError("Password must contain atleast 6 characters");
            txt_password.requestFocus();
        } else if (c_pwd.trim().equals("")) {
            txt_confirm_password.setError("Retype your password");
            txt_confirm_password.requestFocus();
        } else if (!pwd.equals(c_pwd)) {
            txt_confirm_password.setError("Password does not match");
            txt_confirm_password.requestFocus();
        } else if (country == -1 || country == 0) {
            spnr_country.setSelection(0);
            Toast.makeText(Controller.getActivity(), "Please Select Country", Toast.LENGTH_SHORT).show();
        } else if (state.trim().equals("")) {
            txt_state.setError("State is required");
            txt_state.requestFocus();
        } else if (city.trim().equals("")) {
            txt_city.setError("City is required");
            txt_city.requestFocus();
        } else
            return true;
        return false;
    }

}

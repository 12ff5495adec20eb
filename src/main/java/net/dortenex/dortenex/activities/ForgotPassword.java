/*
 * Sends a password reset request for an email address. Taps on the submit button reach onClick,
 * which hides the keyboard, checks the email with validateFields and, if it passes, relabels the
 * button and calls ApiTask.ResetPassword.
 */
package net.dortenex.dortenex.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import net.dortenex.dortenex.Libraries.ApiTask;
import net.dortenex.dortenex.Libraries.Controller;
import net.dortenex.dortenex.Libraries.Utils;
import net.dortenex.dortenex.R;

public class ForgotPassword extends Controller {

    EditText txt_email;
    Button btn_submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.btn_submit:
                Utils.hideKeyboard(txt_email.getWindowToken());
                String email;
                // The button label doubles as a busy flag: once it reads "Resetting Password..."
                // further taps skip the request.
                if(btn_submit.getText().toString().equals("Reset Password")){
                    email=txt_email.getText().toString();
                    if(validateFields(email)){
                        btn_submit.setText("Resetting Password...");
                        ApiTask.ResetPassword(email);
                    }
                }
                break;
            default:break;
        }
    }

    @Override
    public void assignNameToComponents() {
        txt_email=(EditText)findViewById(R.id.txt_email);
        btn_submit=(Button)findViewById(R.id.btn_submit);
    }

    @Override
    public void bindHandlersToComponents() {
        btn_submit.setOnClickListener(this);
    }

    /**
     * Returns false and sets a field error when the email is empty after trimming (e.g. "   "
     * gives "Email is required") or fails Utils.isValidEmail; the format check runs only on
     * non-blank input, and it is the untrimmed text that is checked and sent.
     */
    private boolean validateFields(String email){
        boolean status=true;
        if(email.trim().equals("")){
            txt_email.setError("Email is required");
            status=false;
        }
        else{
            if(!Utils.isValidEmail(email)){
                txt_email.setError("Email is invalid");
                status=false;
            }
        }
        return status;
    }
}

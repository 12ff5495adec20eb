/*
 * Composes a message to one user. The recipient id and name come from the launching intent, and
 * the name is shown in a read-only field. The send button passes the id, subject and body to
 * ApiTask.SendMessage and closes the screen.
 */
package net.dortenex.dortenex.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;

import net.dortenex.dortenex.Libraries.ApiTask;
import net.dortenex.dortenex.R;

public class WriteMessage extends AppCompatActivity {

    EditText user, subject, message;
    Button send_message;
    /**
     * Holds the single recipient id as text, passed to ApiTask.SendMessage as an array.
     */
    String[] user_id = new String[1];
    Intent in;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_message);

        in= getIntent();
        // A missing UserId extra gives "0".
        user_id[0] = ""+in.getIntExtra("UserId",0);
        user = (EditText) findViewById(R.id.editText3);
        subject = (EditText) findViewById(R.id.subjectET);
        message = (EditText) findViewById(R.id.editText4);
        send_message = (Button) findViewById(R.id.button2);

        if(in!=null){
            // A missing UserName extra shows the word "null", because the string concatenation
            // turns a null value into that text.
            user.setText(""+in.getStringExtra("UserName"));
            user.setFocusable(false);
            user.setClickable(false);
        }

        send_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields must be non-empty, but text made only of spaces passes this check.
                if(subject.getText().toString().isEmpty() || message.getText().toString().isEmpty()){
                    Toast.makeText(WriteMessage.this, "Please fill all the fields.", Toast.LENGTH_SHORT).show();
                }else {
                    try {
                        ApiTask.SendMessage(user_id,subject.getText().toString(), message.getText().toString());

                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    // Runs even when SendMessage throws, so the screen closes after the exception
                    // is only printed.
                    finish();
                }
            }
        });
    }
}

/*
 * Instructions screen whose next button opens GreenMattingLiveActivity once the storage and camera
 * permission checks pass, and whose close button simply finishes.
 */
package com.galvavex.videoeditor.shoot;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.galvavex.videoeditor.R;
import com.bridatix.common.util.PermissionManager;

public class InstructionsActivity extends AppCompatActivity {

    Button next ;
    ImageView close;
    /**
     * Starts the screen from the given context without any extras.
     */
    public static void launchActivity(Context context){
        context.startActivity(new Intent(context , InstructionsActivity.class));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instructions);
        // Views are looked up only after setContentView has inflated the layout, otherwise
        // findViewById returns null.
        next = findViewById(R.id.instructions_next);
        close = findViewById(R.id.instructions_close);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Proceeds only when both checks return true. Both checks use request code 0.
                // finish() removes this screen, so back from the capture screen skips it.
                if (PermissionManager.checkStorage(InstructionsActivity.this, 0)
                        && PermissionManager.checkCamera(InstructionsActivity.this, 0)) {
                    // Because && short-circuits, checkCamera is not called at all while
                    // checkStorage returns false.
                    GreenMattingLiveActivity.launchActivity(InstructionsActivity.this);
                    finish();
                }
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}

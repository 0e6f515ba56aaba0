package base;

import androidx.appcompat.app.AppCompatActivity;

/** Common base of the app's activities (a plain AppCompatActivity). */
public class BaseActivity extends AppCompatActivity {
}

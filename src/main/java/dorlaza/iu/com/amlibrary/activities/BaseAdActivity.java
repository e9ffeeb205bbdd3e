package dorlaza.iu.com.amlibrary.activities;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base class for any full screen ad activity.
 */
abstract public class BaseAdActivity extends AppCompatActivity {

}

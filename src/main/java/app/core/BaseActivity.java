package app.core;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's own screens (ToolbarActivity and its subclasses). The Hilt injector interfaces
 * it used to gather are gone with the Hilt layer; it is a plain AppCompatActivity.
 */
public abstract class BaseActivity extends AppCompatActivity {
}

// Stand-in for the five-star rating dialog library, which no registry here serves: a small working
// replacement with only the members this app calls. Sending a rating marks the app as rated in
// its own preferences; closing the dialog without one changes nothing.
package company.librate;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.RatingBar;

public class DialogFiveStars {

    private static final String KEY_RATED = "rated";

    private final Context context;
    private final SharedPreferences preferences;

    /** The second argument, empty in this app, is not used by this stand-in. */
    public DialogFiveStars(Context context, String email) {
        this.context = context;
        preferences = context.getSharedPreferences("librate", Context.MODE_PRIVATE);
    }

    public boolean isRate() {
        return preferences.getBoolean(KEY_RATED, false);
    }

    public void show() {
        final RatingBar ratingBar = new RatingBar(context);
        ratingBar.setNumStars(5);
        ratingBar.setStepSize(1);
        new AlertDialog.Builder(context)
                .setTitle("Rate this app")
                .setView(ratingBar)
                .setPositiveButton("Send", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (ratingBar.getRating() > 0) {
                            preferences.edit().putBoolean(KEY_RATED, true).commit();
                        }
                    }
                })
                .setNegativeButton("Close", null)
                .show();
    }
}

/*
 * Receives the tapped view and its adapter position from TextStyleAdapter's rows.
 */
package best.birthdayphotoframe.Greetings;

import android.view.View;

public interface OnItemClickListener {
        void onItemClick(View view, int position);
}

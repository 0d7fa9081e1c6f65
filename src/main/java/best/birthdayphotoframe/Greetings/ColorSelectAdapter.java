/*
 * Shows one swatch per color in an int array whose contents can be replaced later, with an overlay
 * only on the row at the selected position. A tap stores the position in a static field shared by
 * every instance of this class and rebinds all rows. It then reports the swatch view and position
 * to the activity through onShadeClick. Replacing the palette resets the selection to the first
 * swatch.
 */
package best.birthdayphotoframe.Greetings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import best.birthdayphotoframe.Greetings.ColorListeners.ShadeClickListener;

public class ColorSelectAdapter extends RecyclerView.Adapter {

    /**
     * Static and kept apart from ColorAdapter's field of the same name, so the two lists track
     * their selections separately; setColors puts it back to 0.
     */
    public static int selectedPosition;

    public Animation animation;

    public Context context;
    ShadeClickListener listener;
    public int[] colors;

    public ColorSelectAdapter(TextActivity textActivity, Context context, int[] colors) {
        this.context = context;
        this.colors = colors;
        // The activity passed in serves as the ShadeClickListener for taps.
        this.listener = textActivity;
        animation = AnimationUtils.loadAnimation(context, R.anim.slide_in_left);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ColorSelectHolder) holder, position);
    }

    public void bindHolder(final ColorSelectHolder holder, final int position) {
        holder.background.setBackgroundColor(this.colors[position]);
        // Reset before the selection check because this holder may have shown a different position
        // before.
        holder.upView.setVisibility(View.INVISIBLE);
        holder.upView.clearAnimation();
        if (position == selectedPosition) {
            holder.upView.setVisibility(View.VISIBLE);
        }
        System.out.println("qqqqqqqqqqqqqqqqqq    11111111111      " + position);
        holder.background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = position;
                System.out.println("qqqqqqqqqqqqqqqqqq    22222222222      " + position);
                // Rebinds all rows so the overlay follows the tap, then notifies the listener with
                // the position captured when this row was bound.
                notifyDataSetChanged();
                ColorSelectAdapter.this.listener.onShadeClick(holder.background, position);
            }
        });
    }

    // Replaces the palette and resets the selection to the first color
    public void setColors(int[] colors)
    {
        // The array and the selection are both replaced before notifying, so every row rebinds
        // against the new palette and getItemCount reports the new length.
        this.colors = colors;
        selectedPosition = 0;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.colors.length;
    }

    public ColorSelectHolder createHolder(ViewGroup viewGroup, int i) {
        return new ColorSelectHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.color_view_layout, viewGroup, false));
    }

    public class ColorSelectHolder extends RecyclerView.ViewHolder {

        LinearLayout background;
        LinearLayout upView;

        public ColorSelectHolder(View view) {
            super(view);
            // Marks the holder as non-recyclable, so RecyclerView does not put it in its pool for
            // reuse by other positions.
            setIsRecyclable(false);
            this.background =  view.findViewById(R.id.background);
            this.upView =  view.findViewById(R.id.upview);
        }
    }
}

/*
 * Shows one swatch per entry of an int color array and paints each row's background with that
 * color. An overlay view appears only on the row at the selected position. A tap stores that row's
 * position in a static field shared by every instance of this adapter, rebinds all rows so the
 * overlay moves, and then passes the swatch view and position to the activity given to the
 * constructor.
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

import best.birthdayphotoframe.Greetings.ColorListeners.ColorClickListener;

public class ColorAdapter extends RecyclerView.Adapter {

    /**
     * Static, so every ColorAdapter sees the same selection, and it outlives any one adapter. It
     * starts at 0, which marks the first swatch until a tap changes it.
     */
    public static int selectedPosition;

    public Animation animation;

    public Context context;
    ColorClickListener listener;
    public int[] colors;

    public ColorAdapter(TextActivity textActivity, Context context, int[] colors) { 
        this.context = context;
        this.colors = colors;
        // The activity is kept as the ColorClickListener that receives each tap.
        this.listener = textActivity;
        animation = AnimationUtils.loadAnimation(context, R.anim.slide_in_left);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        bindHolder((ColorHolder) holder, position);
    }

    public void bindHolder(final ColorHolder holder, final int position) {
        holder.background.setBackgroundColor(this.colors[position]);
        // Holders are reused for other positions, so the overlay is reset here and shown again
        // only on the selected row; without this a recycled row could keep a stale mark.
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
                // Rebinds all rows so the old overlay hides and the new one appears. The listener
                // is then called with the position captured when this row was bound.
                notifyDataSetChanged();
                ColorAdapter.this.listener.onColorSwatchClick(holder.background, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.colors.length;
    }

    public ColorHolder createHolder(ViewGroup viewGroup, int i) {
        return new ColorHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.color_view_layout, viewGroup, false));
    }

    public class ColorHolder extends RecyclerView.ViewHolder {

        LinearLayout background;
        LinearLayout upView;

        public ColorHolder(View view) {
            super(view);
            this.background =  view.findViewById(R.id.background);
            this.upView =  view.findViewById(R.id.upview);
        }
    }
}

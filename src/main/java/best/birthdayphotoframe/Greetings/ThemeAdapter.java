/*
 * Shows a set of drawable resource ids as images, loading each into its item's image view through
 * Glide with a half-size preview first. isLarge chooses the item layout: square_frame_item3 when
 * true and square_frame_item2 otherwise. Both layouts must contain a theme_img image view, which
 * the holder looks up.
 */
package best.birthdayphotoframe.Greetings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

public class ThemeAdapter extends RecyclerView.Adapter {
    private Context context;
    private int[] imageIds;
    private boolean isLarge;

    public ThemeAdapter(Context context, boolean isLarge, int[] imageIds) {
        this.context = context;
        this.isLarge = isLarge;
        this.imageIds = imageIds;
    }

    @Override
    public int getItemCount() {
        // Both branches return the array length; isLarge only affects which layout is inflated.
        if (this.isLarge) {
            return this.imageIds.length;
        }
        return this.imageIds.length;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return buildViewHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        loadImage((ThemeViewHolder) holder, i);
    }

    public void loadImage(ThemeViewHolder themeViewHolder, int i) {
        // Index i maps straight to a resource id in imageIds, so items appear in array order.
        Glide.with(this.context).load(this.imageIds[i]).thumbnail(0.5f).into(themeViewHolder.imageView);
    }

    public ThemeViewHolder buildViewHolder(ViewGroup viewGroup, int i) {
        View view;
        // isLarge is fixed by the constructor, so every holder this adapter creates uses the same
        // layout.
        if (this.isLarge) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.square_frame_item3, viewGroup, false);
        } else {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.square_frame_item2, viewGroup, false);
        }
        return new ThemeViewHolder(view);
    }

    public class ThemeViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public ThemeViewHolder(View view) {
            super(view);
            this.imageView = view.findViewById(R.id.theme_img);
        }
    }
}

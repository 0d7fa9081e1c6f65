/*
 * Feeds sticker images into a grid through Glide, either from file path strings or from drawable
 * resource ids. fromPaths chooses which list both getItemCount and binding read. Path rows are
 * resized to a square of half the screen width and center-cropped. Resource rows keep their layout
 * size and pick a placeholder by whether the first resource is square.
 */
package best.birthdayphotoframe.Greetings;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import java.util.ArrayList;

public class StickerAdapter extends RecyclerView.Adapter {
    DisplayMetrics displayMetrics;
    private boolean fromPaths;
    private ArrayList<String> paths;
    private Context context;
    private int[] resIds;
    private boolean square;

    /**
     * Leaves resIds null, so this constructor only fits fromPaths set to true.
     */
    public StickerAdapter(Context context, ArrayList<String> paths, boolean fromPaths) {
        this.paths = paths;
        this.context = context;
        this.fromPaths = fromPaths;
    }

    /**
     * Decodes resIds[0] once to classify the whole set, so resIds needs at least one entry and
     * every sticker is treated as having the first one's shape.
     */
    public StickerAdapter(Context context, boolean fromPaths, int[] resIds) {
        this.context = context;
        this.fromPaths = fromPaths;
        this.resIds = resIds;

        // Square stickers use a different placeholder than non-square ones
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resIds[0]);
        if (bitmap.getWidth() == bitmap.getHeight()) {
            this.square = true;
        } else {
            this.square = false;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((StickerHolder) holder, position);
    }


    public void bindHolder(StickerHolder holder, int position) {

        this.displayMetrics = this.context.getResources().getDisplayMetrics();
        // Half the screen width; for example, a 1080 px wide screen gives 540 px square rows. The
        // metrics are read again on every bind.
        int width = this.displayMetrics.widthPixels / 2;

        RequestBuilder<Drawable> requestBuilder;
        RequestBuilder<Drawable> drawableRequestBuilder;
        if (this.fromPaths) {
            holder.image.getLayoutParams().width = width;
            holder.image.getLayoutParams().height = width;
            holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);

            requestBuilder = Glide.with(this.context).load(this.paths.get(position));
            // thumbnail(0.5f) shows a half-resolution version first, and the placeholder stays
            // until something has loaded.
            drawableRequestBuilder = requestBuilder.thumbnail(0.5f).placeholder(R.drawable.load_sticker);

        } else if (!this.square) {
            // Non-square resource stickers get a different placeholder drawable, and the image
            // keeps the size set by its layout.
            drawableRequestBuilder = Glide.with(this.context).load(this.resIds[position]).thumbnail(0.5f).placeholder(R.drawable.loasd);

        } else {
            requestBuilder = Glide.with(this.context).load(this.resIds[position]);
            drawableRequestBuilder = requestBuilder.thumbnail(0.5f).placeholder(R.drawable.load_sticker);
        }
        // Loading into the same ImageView lets Glide replace the earlier request when a row is
        // reused.
        drawableRequestBuilder.into(holder.image);
    }

    @Override
    public int getItemCount() {
        // The count comes from whichever source fromPaths selects.
        if (this.fromPaths) {
            return this.paths.size();
        }
        return this.resIds.length;
    }

    public StickerHolder createHolder(ViewGroup viewGroup, int viewType) {
        return new StickerHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.square_frame_item, viewGroup, false));
    }

    public class StickerHolder extends RecyclerView.ViewHolder {
        public ImageView image;

        public StickerHolder(View view) {
            super(view);
            this.image =  view.findViewById(R.id.theme_img);
        }
    }

}

/*
 * RecyclerView adapter that shows one compilation_item row per cached Compilation. setCompilations
 * swaps in a new list and redraws all rows. onCreateViewHolder inflates a CompilationViewHolder,
 * and onBindViewHolder fills its name, description and image. Images are read from files under the
 * app's private files directory.
 */
package com.alnelix.yourmeme.database;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.antech.meme_soundboard_meme_generator_and_sound_button.R;

import java.util.List;

public class CompilationAdapter extends RecyclerView.Adapter {

    private List<Compilation> compilations; // Cached copy of compilations
    private final LayoutInflater inflater;
    private Context context;

    public CompilationAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    /*
     *caching the views
     */
    class CompilationViewHolder extends RecyclerView.ViewHolder {
        private final TextView nameView;
        private final TextView descriptionView;
        private final ImageView imageView;

        private CompilationViewHolder(View itemView) {
            super(itemView);
            descriptionView = itemView.findViewById(R.id.compilationDes);
            nameView = itemView.findViewById(R.id.compilationName);
            imageView = itemView.findViewById(R.id.compilationImage);
        }
    }

    /**
     * Builds a path from the files directory plus a fixed subfolder and the image name. For
     * example, image "cats.png" gives "<filesDir>/soundboard/compilation_data/cats.png". It is
     * parsed with no scheme, as a bare path.
     */
    private Uri getImageUri(int position) {
        return Uri.parse(
                this.context.getFilesDir()
                        + "/soundboard/compilation_data/"
                        + compilations.get(position).getImageName()
        );
    }

    @Override
    public int getItemCount() {
        // The list stays null until setCompilations is first called; reporting 0 until then means
        // no bind is requested.
        if (compilations != null){
            return compilations.size();
        } else {
            return 0;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder this adapter hands out comes from inflateHolder.
        bindCompilation((CompilationViewHolder)holder, position);
    }

    public void bindCompilation(final CompilationViewHolder holder, final int position) {
        // Leaves the row's views unchanged if the list is null.
        if (compilations != null) {
            Compilation current = compilations.get(position);
            holder.nameView.setText(current.getName());
            holder.descriptionView.setText(current.getDescription());
            holder.imageView.setImageURI(getImageUri(position));
        }
    }

    /**
     * Keeps the caller's list reference rather than copying it. notifyDataSetChanged rebinds every
     * visible row, and passing null empties the list.
     */
    public void setCompilations(List<Compilation> compilations) {
        this.compilations = compilations;
        notifyDataSetChanged();
    }

    public CompilationViewHolder inflateHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself; the parent is
        // passed only to resolve layout parameters.
        View itemView = inflater.inflate(R.layout.compilation_item, parent, false);

        return new CompilationViewHolder(itemView);
    }
}

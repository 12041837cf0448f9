/*
 * Shows a list of meme sounds as RecyclerView rows inflated from sound_item. Each row shows either
 * an image button loaded from the app's files directory or the sound's name as text, chosen by the
 * compilation name. The list is null until setSounds is called, and until then the adapter reports
 * zero rows and binds nothing.
 */
package com.alnelix.yourmeme.database;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.antech.meme_soundboard_meme_generator_and_sound_button.R;

import java.util.List;

/**
 * Use for show,management list of sound
 */
public class SoundAdapter extends RecyclerView.Adapter<SoundAdapter.SoundViewHolder> {

   private final LayoutInflater inflater;
   private List<MemeSound> sounds;
   private  Context context;

   public SoundAdapter(Context context) {
      inflater = LayoutInflater.from(context);
      this.context = context;
   }

   /**
    * Builds <filesDir>/soundboard/<compilation>/<image>; for compilation "Classic" and image
    * "a.png" that is <filesDir>/soundboard/Classic/a.png.
    */
   private Uri buildImageUri(int i) {
      return Uri.parse(context.getFilesDir() + "/soundboard/"
              + sounds.get(i).getCompilationName() + "/" + sounds.get(i).getImageName());
   }
   @Override
   public SoundViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return inflateViewHolder(parent, viewType);
   }

   @Override
   public void onBindViewHolder(SoundViewHolder holder, int position) {
      bindSound(holder, position);
   }

   public void bindSound(SoundViewHolder holder, int position) {
      if (sounds != null) {
         MemeSound current = sounds.get(position);
         // Case-insensitive substring check: "Ninja Pack" lowers to "ninja pack", which contains
         // "ninja", so that row shows text only.
         if (current.getCompilationName().toLowerCase().contains("ninja")
                 || current.getCompilationName().toLowerCase().contains("myth")
                 || current.getCompilationName().toLowerCase().contains("daequan")) {
            // Each branch sets the visibility of both views because a recycled holder may still
            // have the other layout from a previous row.
            holder.playButton.setVisibility(View.GONE);
            holder.nameText.setVisibility(View.VISIBLE);
            holder.nameText.setText(current.getName());

         } else {
            holder.playButton.setVisibility(View.VISIBLE);
            holder.playButton.setImageURI(buildImageUri(position));
            holder.nameText.setText(current.getName());
            holder.nameText.setVisibility(View.GONE);
         }
      }
   }

   public void setSounds(List<MemeSound> sounds) {
      this.sounds = sounds;
      // Redraws the whole list on every call, with no per-item diff.
      notifyDataSetChanged();

   }

   @Override
   public int getItemCount() {
      if (sounds != null)
         return sounds.size();
      else return 0;
   }

   public SoundViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
      View itemView = inflater.inflate(R.layout.sound_item, parent, false);
      return new SoundViewHolder(itemView);
   }

   class SoundViewHolder extends RecyclerView.ViewHolder {
      private final TextView nameText;
      private final ImageButton playButton;
      private SoundViewHolder(View itemView) {
         super(itemView);
         nameText = itemView.findViewById(R.id.txtMemeSoundName);
         playButton = itemView.findViewById(R.id.btnMemeSoundPlay);
      }
   }
}

/*
 * Feeds a RecyclerView with one card per Rule, followed by one trailing footer item that is added
 * when setRules runs. Callers push data in through setRules, setFilesCountForAuthority and
 * setDefaultPath, and must then call notifyDataSetChanged themselves, because none of these
 * setters notify. onBindViewHolder uses the rule's default and same-directory flags to choose
 * whether a card shows one or two path lines. It formats those lines with localized labels and
 * tints the card by its position. A long press opens a popup menu, and the chosen item is
 * forwarded to the LocationActionsListener together with the rule bound to that card.
 */
package com.renrodex.android.client.ui.locations;

import android.content.Context;
import android.os.Build;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.renrodex.android.R;
import com.renrodex.android.server.database.entities.Rule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocationsAdapter extends RecyclerView.Adapter<LocationsAdapter.LocationViewHolder> {
  /**
   * Card tints cycle by position, and there are six of them, so the seventh card reuses the first
   * colour.
   */
  private static final int[] BACKGROUND_COLORS = new int[] {
      R.color.color_card_bg_1,
      R.color.color_card_bg_2,
      R.color.color_card_bg_3,
      R.color.color_card_bg_4,
      R.color.color_card_bg_5,
      R.color.color_card_bg_6
  };
  private Context context;
  private List<Rule> rules;
  /**
   * Holds the files count for each rule authority and fills in as counts arrive. A rule whose
   * authority has no entry shows an empty count.
   */
  private Map<String, Integer> authorityToFilesCount;
  private LocationActionsListener actionsListener;
  /**
   * Directory shown, together with the localized default label, for rules that use the default
   * location.
   */
  private String defaultPath;

  public LocationsAdapter(Context context, String defaultPath) {
    this.context = context;
    this.rules = new ArrayList<>();
    this.authorityToFilesCount = new HashMap<>();
    this.defaultPath = defaultPath;
  }

  /**
   * Appends a blank Rule to the list that was passed in, so the caller's list grows by one as
   * well. The adapter keeps that same list instead of copying it.
   */
  public void setRules(List<Rule> rules) {
    // Trailing placeholder item is shown as the location details footer
    rules.add(new Rule());
    this.rules = rules;
  }

  public void setFilesCountForAuthority(String authority, int filesCount) {
    authorityToFilesCount.put(authority, filesCount);
  }

  public void setDefaultPath(String defaultPath) {
    this.defaultPath = defaultPath;
  }

  public void setActionsListener(LocationActionsListener actionsListener) {
    this.actionsListener = actionsListener;
  }

  /**
   * Removes the first element equal to the rule through List.remove(Object), so it depends on
   * Rule's equals. The caller must notify the adapter afterwards.
   */
  public void removeRule(Rule rule) {
    rules.remove(rule);
  }

  /**
   * True when only the footer placeholder is left, meaning every real rule has been removed.
   */
  public boolean isRulesEmpty() {
    return rules.size() == 1;
  }

  @Override
  public LocationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // Every item uses the same layout, the footer included. The card and the details view inside
    // it are toggled in onBindViewHolder.
    LayoutInflater inflater = LayoutInflater.from(context);
    View view = inflater.inflate(R.layout.item_location, parent, false);
    return new LocationViewHolder(view);
  }

  @Override
  public void onBindViewHolder(LocationViewHolder holder, int position) {
    final Rule rule = rules.get(position);
    // The last position holds the placeholder from setRules, and it is drawn as the details footer
    // instead of a card.
    if (position != rules.size() - 1) {
      holder.card.setVisibility(View.VISIBLE);
      holder.locationDetails.setVisibility(View.GONE);

      int color = getColorByPosition(position);
      holder.card.setCardBackgroundColor(color);
      holder.title.setText(rule.getTitle());

      // && binds tighter than ||, so this reads: the image dir is default and either the video dir
      // is default or videos share the image dir. For example, image default, video custom and
      // same-as-image false misses this branch and the next, and the third branch shows two lines.
      if (rule.isImageDirDefault() && rule.isVideoDirDefault()
          || rule.isImageDirDefault() && rule.isSameVideoAsImage()) {
        holder.secondPath.setVisibility(View.GONE);
        holder.firstPath.setText(getDefaultPath());
      } else if (rule.isImageDirDefault() == false && rule.isSameVideoAsImage()) {
        holder.secondPath.setVisibility(View.GONE);
        holder.firstPath.setText(rule.getImageDirPath());
      } else if (rule.isImageDirDefault() && rule.isVideoDirDefault() == false) {
        holder.secondPath.setVisibility(View.VISIBLE);
        holder.firstPath.setText(getDefaultPathForImage());
        holder.secondPath.setText(getVideoPath(rule));
      } else if (rule.isImageDirDefault() == false && rule.isVideoDirDefault()) {
        holder.secondPath.setVisibility(View.VISIBLE);
        holder.firstPath.setText(getImagePath(rule));
        holder.secondPath.setText(getDefaultPathForVideo());
      } else if (rule.getImageDirPath().equals(rule.getVideoDirPath())) {
        holder.secondPath.setVisibility(View.GONE);
        holder.firstPath.setText(rule.getImageDirPath());
      } else {
        // Two different custom directories, so each line gets its media label.
        holder.secondPath.setVisibility(View.VISIBLE);
        holder.firstPath.setText(getImagePath(rule));
        holder.secondPath.setText(getVideoPath(rule));
      }

      // Counts arrive asynchronously and may be missing at bind time. Empty text is shown until
      // setFilesCountForAuthority and a rebind supply a count.
      Integer count = authorityToFilesCount.get(rule.getAuthority());
      if (count != null) {
        holder.filesCount.setText(count + "");
      } else {
        holder.filesCount.setText("");
      }
      // The long-press menu is attached only if a listener was set before this bind. A listener
      // set later takes effect on the next rebind.
      if (actionsListener != null) {
        holder.itemView.setOnLongClickListener(new OnLocationLongClickListener(rule));
      }
    } else {
      // A recycled holder may still carry the long-press menu of the rule it showed before.
      holder.itemView.setOnLongClickListener(null);
      holder.card.setVisibility(View.GONE);
      holder.locationDetails.setVisibility(View.VISIBLE);
    }
  }

  private String getImagePath(Rule rule) {
    // Produces the images label, a space, and then the rule's image directory.
    return String.format("%s %s", context.getString(R.string.images), rule.getImageDirPath());
  }

  private String getVideoPath(Rule rule) {
    return String.format("%s %s", context.getString(R.string.videos), rule.getVideoDirPath());
  }

  private String getDefaultPath() {
    // The path comes first and the default label after it, the reverse of the labelled helpers
    // below, which put the media label first.
    return String.format("%s %s", defaultPath, context.getString(R.string.default_text));
  }

  private String getDefaultPathForImage() {
    return String.format("%s %s %s", context.getString(R.string.images),
        defaultPath, context.getString(R.string.default_text));
  }

  private String getDefaultPathForVideo() {
    return String.format("%s %s %s", context.getString(R.string.videos),
        defaultPath, context.getString(R.string.default_text));
  }

  /**
   * Position 7 gives index 7 % 6 = 1, the second colour. Context.getColor exists from API 23 (M),
   * so older versions go through Resources.getColor.
   */
  private int getColorByPosition(int position) {
    int index = position % BACKGROUND_COLORS.length;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      return context.getColor(BACKGROUND_COLORS[index]);
    } else {
      return context.getResources().getColor(BACKGROUND_COLORS[index]);
    }
  }

  @Override
  public int getItemCount() {
    return rules.size();
  }

  /**
   * Views are looked up once per holder and reused on every bind.
   */
  public class LocationViewHolder extends RecyclerView.ViewHolder {
    public CardView card;
    public TextView title;
    public TextView firstPath;
    public TextView secondPath;
    public TextView filesCount;
    public TextView locationDetails;

    public LocationViewHolder(View view) {
      super(view);
      card = view.findViewById(R.id.location_card);
      title = view.findViewById(R.id.location_title);
      firstPath = view.findViewById(R.id.location_first_path);
      secondPath = view.findViewById(R.id.location_second_path);
      filesCount = view.findViewById(R.id.location_files_count);
      locationDetails = view.findViewById(R.id.location_details);
    }
  }

  /**
   * Holds the rule captured at bind time, so the menu acts on the rule the card showed when it was
   * bound.
   */
  private class OnLocationLongClickListener implements View.OnLongClickListener {
    private Rule rule;

    public OnLocationLongClickListener(Rule rule) {
      this.rule = rule;
    }

    @Override
    public boolean onLongClick(View v) {
      v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
      showPopupMenu(v, rule);
      // Returning true consumes the long press, so no click follows it.
      return true;
    }

    private void showPopupMenu(View view, Rule rule) {
      PopupMenu popup = new PopupMenu(context, view);
      popup.getMenuInflater().inflate(R.menu.location_menu, popup.getMenu());
      popup.setOnMenuItemClickListener(new OnLocationMenuClickListener(rule));
      popup.show();
    }

    private class OnLocationMenuClickListener implements PopupMenu.OnMenuItemClickListener {
      private Rule rule;

      public OnLocationMenuClickListener(Rule rule) {
        this.rule = rule;
      }

      @Override
      public boolean onMenuItemClick(MenuItem item) {
        // Unknown items return false so that the menu's default handling runs.
        switch (item.getItemId()) {
          case R.id.action_delete_location:
            actionsListener.onDeleteSelected(rule);
            return true;
          case R.id.action_edit_location:
            actionsListener.onEditSelected(rule);
            return true;
          default:
            return false;
        }
      }
    }
  }
}

/*
 * Binds an activity entity to one recycled list-row holder. It sets the date, the owner name and
 * avatar, the comment count, and the comment button, which is shown only with the post-comment
 * permission. A click on that button checks the network, then whether the hub is suspended, before
 * handing off to the listener. When the subclass enables comments, the comment bar is rebuilt from
 * the entity's loaded comments, and a "view all" link appears when the total exceeds a resource
 * limit. Subclasses supply the entity and holder types and the layout, and can switch comments
 * off. Row clicks and "view all" both send an analytics event and ask the shared listener to show
 * the activity detail.
 */
package com.evrinex.a360.ui.fragments.activities.cell;

import android.content.Context;
import android.database.Cursor;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.evrinex.a360.ui.base.fragments.storage.viewholder.CommentViewHolder;
import com.evrinex.a360.ui.components.CommentButton;
import com.evrinex.a360.ui.fragments.activities.ActivityActionListener;
import com.evrinex.a360.ui.fragments.activities.viewholder.BaseActViewHolder;
import com.evrinex.fusion.R;
import com.evrinex.helpers.view.helpers.adapterViews.BaseViewHolder;
import com.evrinex.helpers.view.helpers.adapterViews.IViewOfAdapter;
import com.evrinex.sdk.model.entities.NovaPermissions;
import com.evrinex.sdk.model.entities.activity.ActivityCommentsEntity;
import com.evrinex.sdk.model.entities.activity.ActivityEntity;

import java.util.ArrayList;
import java.util.List;

import app.analytics.AnalyticsDispatcher;

import androidx.collection.ArrayMap;

import app.monetization.HubEntitlementChecker;
import app.util3.AppUtils;
import com.evrinex.sdk.SdkAppInfo;

import static app.analytics2.AppUtils.isNetworkAvailable;

/**
 * Base cell for activity list items.
 *
 */
public abstract class BaseActCell<T extends ActivityEntity, T2 extends BaseActViewHolder> implements
        IViewOfAdapter<T, T2> {

    public static final String TAG = BaseActCell.class.getSimpleName();

    /**
     * Receives the row's actions: showing the detail page, writing a comment and, in subclasses,
     * opening a file.
     */
    protected final ActivityActionListener mActivityActionListener;

    /** Set by the post page, which shows every loaded comment and offers no "view all". */
    public boolean showAllComments;

    public BaseActCell(final ActivityActionListener activityActionListener) {
        mActivityActionListener = activityActionListener;
    }

    /**
     * Rows are recycled, so the comment bar is cleared and "view all" is hidden before anything is
     * added. At most the first two loaded comments are shown, all of them on the post page.
     */
    private void constructTopTwoComments(final View view, final Context context, final T data, final T2 holder) {
        holder.commentBar.removeAllViews();
        holder.viewAllContainer.setVisibility(View.GONE);
        if (data != null) {
            // A null or zero total leaves the comment bar empty, because it was already cleared
            // above.
            if (data.numOfComments == null || data.numOfComments == 0) {
                return;
            }
            final LayoutInflater inflater = LayoutInflater.from(view.getContext());
            final List<ActivityCommentsEntity> displayComments = new ArrayList<ActivityCommentsEntity>();
            // Counts the comments actually loaded on the entity, which can be fewer than the total
            // in data.numOfComments. For example, a total of 5 might come with only 2 loaded.
            final int numOfComments = data.comments.size();

            // The separator line appears only when at least one comment is loaded and the total is
            // 2 or less. With a total of 1 or 2 and one comment loaded, the line is added; with a
            // total of 5 it is not.
            if (numOfComments > 0 && data.numOfComments != null && data.numOfComments <= 2) {
                holder.commentBar.addView(inflater.inflate(R.layout.component_horizontal_line_separator, null));
            }

            if (numOfComments > 0) {
                displayComments.add((ActivityCommentsEntity) data.comments.get(0));
            }

            if (numOfComments > 1) {
                displayComments.add((ActivityCommentsEntity) data.comments.get(1));
            }

            // Runs only on the post page, adding the third loaded comment and every one after it.
            for (int i = 2; showAllComments && i < numOfComments; i++) {
                displayComments.add((ActivityCommentsEntity) data.comments.get(i));
            }

            for (int i = 0; i < displayComments.size(); i++) {
                // Each comment view is inflated fresh on every bind, so none of them carries state
                // from an earlier row.
                final View commentView = inflater.inflate(R.layout.subitem_list_activities_comment, null);
                final CommentViewHolder commentHolder = (CommentViewHolder) BaseViewHolder.create(
                        CommentViewHolder.class, commentView);
                final ActivityCommentsEntity commentEntity = displayComments.get(i);
                commentHolder.commentContainer.setBackgroundColor(context.getResources().getColor(
                        R.color.gray_comments_background));
                if (commentEntity.didUploadFailed) {
                    // A comment that failed to upload is drawn at half opacity, and the others at
                    // full opacity.
                    commentHolder.commentContainer.setAlpha(0.5F);
                } else {
                    commentHolder.commentContainer.setAlpha(1.0F);
                }

                commentHolder.commentedDate.setText(AppUtils.formatRelativeDateDefault(view.getContext(),
                        Long.valueOf(commentEntity.dateMs).longValue()));
                commentHolder.commentText.setText(commentEntity.content);

                if (commentEntity.ownerEntity != null) {
                    commentHolder.userName.setText(commentEntity.ownerEntity.getFullName());
                }

                commentHolder.userAvatar.setUserInfo(commentEntity.ownerEntity);
                // Hides the separator under the last comment only.
                if (i == displayComments.size() - 1) {
                    commentHolder.commentLineSeparator.setVisibility(View.GONE);
                }
                holder.commentBar.addView(commentView);
            }

            // "view all" appears only off the post page, when at least one comment is loaded and
            // the total exceeds the integer resource. For example, if that limit were 2, a total
            // of 5 would show it and a total of 2 would not.
            if (!showAllComments && numOfComments > 0 && data.numOfComments != null
                    && data.numOfComments > view.getResources().getInteger(R.integer.activity_comments_max_view_num)) {
                holder.viewAllContainer.setVisibility(View.VISIBLE);
                holder.viewAllButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // Tags the analytics event with the activity's type string before opening
                        // the detail page.
                        final ArrayMap<String, String> params = new ArrayMap<>(0);
                        params.put(context.getString(R.string.analytics_key_activity_type), context.getString(data
                                .getAnaltyicsActivityTypeId()));
                        AnalyticsDispatcher.dispatchEvent(context, 2,
                                context.getString(R.string.analytics_event_name_activity_more_comments), params);
                        mActivityActionListener.showActivityDetail(data);
                    }
                });
            }
        }
    }

    /**
     * Does nothing when the holder has no counter view or the entity or its count is null. Exactly
     * 1 uses the singular string, and every other count uses the formatted plural. The post page,
     * which shows them all, uses the short strings that offer no "view all".
     */
    public void updateNumOfComments(final T2 holder, final Context context, final T entity) {

        if (holder.numOfComments != null && entity != null && entity.numOfComments != null) {
            if (entity.numOfComments == 1) {
                holder.numOfComments.setText(context.getString(showAllComments
                        ? R.string.item_list_activities_comments_number_one : R.string.item_list_activities_comments_number_one_long));
            } else {
                holder.numOfComments.setText(context.getString(showAllComments
                        ? R.string.item_list_activities_comments_number : R.string.item_list_activities_comments_number_long, entity.numOfComments));
            }
        }
    }

    @Override
    public void bind(final View view, final Context context, final Cursor cursor, final T data, final T2 holder) {
        // The row date is relative to the activity's creation time.
        final String relativeDate = AppUtils.formatRelativeDateDefault(context, data.createdMs);
        holder.date.setText(relativeDate);

        final CommentButton commentButton = holder.commentButton;
        if (commentButton != null) {
            // The button keeps the activity, holder and listener as its own fields, and its click
            // handler reads them from there.
            commentButton.activity = data;
            commentButton.viewHolder = holder;
            commentButton.actionListener = mActivityActionListener;
            // Without the post-comment permission the button is hidden (else branch), and none of
            // the setup below happens.
            if (data.hasPermission(NovaPermissions.NovaPermissionsEnum.postComments)) {
                commentButton.setText(commentButton.getButtonText());
                commentButton.setTextSize(0,
                        commentButton.getContext().getResources().getDimensionPixelSize(R.dimen.button_text_size));
                commentButton.setTextColor(commentButton.getContext().getResources()
                        .getColorStateList(R.color.activity_like_button_text_selector));
                commentButton.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                commentButton.setCompoundDrawablesWithIntrinsicBounds(commentButton.getButtonDrawableSelector(), null,
                        null, null);
                commentButton.setCompoundDrawablePadding(commentButton.getContext().getResources()
                        .getDimensionPixelSize(R.dimen.button_drawable_left_padding));
                commentButton.setVisibility(View.VISIBLE);
                final BaseActViewHolder buttonHolder = commentButton.viewHolder;
                // Writes the long form of the count. updateNumOfComments, called after this block
                // under the same null checks, overwrites it with the form chosen by
                // showAllComments.
                if (buttonHolder != null && buttonHolder.numOfComments != null
                        && commentButton.activity.numOfComments != null) {
                    if (commentButton.activity.numOfComments.intValue() == 1) {
                        commentButton.viewHolder.numOfComments.setText(commentButton.getContext()
                                .getString(R.string.item_list_activities_comments_number_one_long));
                    } else {
                        commentButton.viewHolder.numOfComments.setText(commentButton.getContext()
                                .getString(R.string.item_list_activities_comments_number_long,
                                        commentButton.activity.numOfComments));
                    }
                }
                commentButton.setOnClickListener(clicked -> {
                    // Checks run in order: no network shows a toast and stops. A suspended hub
                    // stops silently, and only then is the listener asked to write a comment.
                    if (!isNetworkAvailable(commentButton.getContext())) {
                        Toast.makeText(commentButton.getContext(), R.string.action_button_error_no_connection, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    final SdkAppInfo sdkAppInfo = SdkAppInfo.getInstance();

                    if (!HubEntitlementChecker.checkHubNotSuspended(commentButton.getContext(), sdkAppInfo)) {
                        return;
                    }
                    if (commentButton.actionListener != null) {
                        commentButton.actionListener.writeComment(commentButton.activity);
                    }
                });
            } else {
                commentButton.setVisibility(View.GONE);
            }
        }

        // Runs after the comment button setup, so its text is the one that stays in the count
        // view.
        updateNumOfComments(holder, context, data);

        if (data.ownerEntity != null) {
            holder.ownerName.setText(data.ownerEntity.getFullName());
        } else {
            // Clears the name so that a recycled row does not show the previous owner.
            holder.ownerName.setText("");
        }

        holder.ownerImageView.setUserInfo(data.ownerEntity);

        // Holders whose layout lacks the comment bar or the "view all" views skip the comment
        // section entirely.
        if (holder.viewAllContainer != null && holder.commentBar != null) {
            if (!isCommentEnabled()) {
                // Both views are hidden when the subclass disables comments, so nothing from a
                // recycled row stays visible.
                holder.commentBar.setVisibility(View.GONE);
                holder.viewAllContainer.setVisibility(View.GONE);
            } else {
                holder.commentBar.setVisibility(View.VISIBLE);
                constructTopTwoComments(view, context, data, holder);
            }
        }

        // Clickable activities send an analytics event and open the detail page.
        if (data.isClickable()) {
            holder.mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    final ArrayMap<String, String> params = new ArrayMap<>(0);
                    params.put(context.getString(R.string.analytics_key_activity_type),
                            context.getString(data.getAnaltyicsActivityTypeId()));
                    AnalyticsDispatcher.dispatchEvent(context, 2,
                            context.getString(R.string.analytics_event_name_activity_page), params);
                    mActivityActionListener.showActivityDetail(data);
                }
            });
        } else {
            // Removes any listener left on the recycled row by an earlier clickable activity.
            holder.mainLayout.setOnClickListener(null);
        }

        if (!data.isSuccessfulStatus()) {
            // An activity without a successful status is drawn at half opacity.
            holder.mainLayout.setAlpha(0.5F);
        } else {
            holder.mainLayout.setAlpha(1.0F);
        }
    }

    /**
     * Subclasses return false to hide the comment bar and "view all" during bind.
     */
    public boolean isCommentEnabled() {
        return true;
    }

    /**
     * Hook that does nothing by default; subclasses can override it, for example to force their
     * text fields to one line.
     */
    public void removeTruncating(final T2 holder) {

    }
}

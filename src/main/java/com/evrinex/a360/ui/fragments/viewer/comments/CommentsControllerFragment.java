package com.evrinex.a360.ui.fragments.viewer.comments;

import android.content.Intent;

import com.evrinex.fusion.R;
import com.evrinex.helpers.controller.service.BroadcastingService;
import com.evrinex.lmv.controller.LmvViewerBus;
import com.evrinex.lmv.controller.LmvViewerBus.PinEvent.FromViewer;
import com.evrinex.lmv.controller.LmvViewerBus.PinEvent.ToViewer;
import com.evrinex.lmv.controller.LmvViewerBus.PinEvent.ToViewer.ACTION;
import com.evrinex.sdk.controller.service.content.comments.FileCommentsService;
import com.evrinex.sdk.model.entities.SheetEntity;
import com.evrinex.sdk.model.entities.file_comments.DownloadMarkupData;
import com.evrinex.sdk.model.entities.file_comments.FileCommentEntity;
import com.evrinex.sdk.model.entities.file_comments.FileCommentObjectInfo;
import com.evrinex.sdk.model.entities.file_comments.FileCommentPointInfo;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import com.squareup.otto.Subscribe;

import app.util3.AppUtils;

/**
 * Comments fragment that keeps the viewer's pins and markups in sync with the comments.
 */
public class CommentsControllerFragment extends BaseCommentsFragment {
    /** the list of pins to be added when a model is rendered */
    private LinkedList<ToViewer> mAddList = new LinkedList<ToViewer>();
    /** the list of pins to be removed when a model is rendered. */
    private LinkedList<ToViewer> mRemoveList = new LinkedList<ToViewer>();

    /**
     * A public no-argument constructor lets the framework recreate the fragment; newInstance
     * supplies the arguments.
     */
    public CommentsControllerFragment() {
        super();
    }

    public static CommentsControllerFragment newInstance(SheetEntity sheet, String actionsJson,
            String fileVersion, boolean isMarkupSupported, boolean isMarkupCreatable) {
        CommentsControllerFragment fragment = new CommentsControllerFragment();
        // The cast holds because extendInstance returns the same fragment it was given.
        return (CommentsControllerFragment) BaseCommentsFragment.extendInstance(fragment, sheet, actionsJson,
                fileVersion, isMarkupSupported, isMarkupCreatable);
    }

    // fragment layout definition
    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_viewer_comments;
    }

    /* Pin events */
    /**
     * Queues a pin for the given {@link FileCommentEntity} comment on the add list, if the comment belongs to the
     * current sheet and has a part or a point, then tries to send the queued pins with
     * {@link #iterateOverListsAndUpdatePins()}.
     *
     * @param comment
     *            the added comment.
     */
    private void addCommentPinToAdditionList(final FileCommentEntity comment) {
        // A null comment still flushes the queued pins below.
        if (comment != null) {
            // do not add if not on this sheet or no part / point info
            if (comment.sheetGuid != null && comment.sheetGuid.equals(mSheetGuid)
                    && (comment.hasLmvPart() || comment.hasPoint())) {
                ToViewer event = new ToViewer(ACTION.AddMarkupPin);
                // The pin id is the comment index; the removal event uses the same id, so add and
                // remove pair up by index.
                event.pinId = comment.index;

                // add the object ids related to this comment
                List<FileCommentObjectInfo> objectInfo = comment.fileCommentObjectInfo;
                if (objectInfo != null) {
                    for (FileCommentObjectInfo info : objectInfo) {
                        // Only entries of type 0 that are LMV objects count, and only their first
                        // id is used. A later matching entry overwrites partIds.
                        if (info.type.intValue() == 0 && info.isObjectTypeLmv()) {
                            List<String> ids = info.id;
                            if (ids != null && ids.size() > 0) {
                                try {
                                    event.partIds = new long[]{Long.valueOf(info
                                            .id.get(0))};
                                } catch (NumberFormatException e) {
                                    // A non-numeric id drops this pin entirely and skips the
                                    // flush.
                                    return;
                                }
                            }
                        }
                    }
                }


                List<FileCommentPointInfo> pointInfo = comment.fileCommentPointInfo;
                if (pointInfo != null) {
                    for (FileCommentPointInfo info : pointInfo) {
                        List<String> ids = info.id;
                        // Three ids are needed for the three coordinates. Any entry with fewer
                        // drops the pin and skips the flush; with several valid entries, the last
                        // one wins.
                        if (ids != null && ids.size() > 2) {
                            float[] pointsArray = new float[3];
                            pointsArray[0] = Float.parseFloat(info.id.get(0));
                            pointsArray[1] = Float.parseFloat(info.id.get(1));
                            pointsArray[2] = Float.parseFloat(info.id.get(2));
                            event.pointsArray = pointsArray;
                        } else {
                            return;
                        }

                    }
                }
                // add event
                mAddList.addLast(event);
            }
        }

        // upon update, try to add pins
        iterateOverListsAndUpdatePins();
    }

    /**
     * Queues the removal of the pin of the given {@link FileCommentEntity} comment, if the comment belongs to the
     * current sheet and has object info, then tries to send the queued pins with
     * {@link #iterateOverListsAndUpdatePins()}.
     *
     * @param comment
     *            the removed comment.
     */
    private void addCommentPinToRemovalList(final FileCommentEntity comment) {
        // A null comment still flushes the queued pins below.
        if (comment != null) {
            List<FileCommentObjectInfo> objectInfo = comment.fileCommentObjectInfo;

            //if pins were added AND it's the same sheet
            if (objectInfo != null && objectInfo.size() > 0 && comment.sheetGuid != null
                    && comment.sheetGuid.equals(mSheetGuid)) {
                ToViewer event = new ToViewer(ACTION.RemoveMarkupPinById);
                event.pinId = comment.index;
                mRemoveList.add(event);
            }
        }

        // upon remove, try to update the pins
        iterateOverListsAndUpdatePins();

    }

    /**
     * Walks the previous and the new comments, both ordered newest first, queuing the pins of comments only found in
     * the new list for addition and the pins of comments only found in the previous list for removal.
     *
     * @param newComments
     *            the new list of comments.
     * @param previousComments
     *            the previous list of comments.
     */
    private void addNewPinsToLists(final LinkedList<FileCommentEntity> newComments,
            final LinkedList<FileCommentEntity> previousComments) {
        // temporary index to browse through the two lists
        int oldIndex = 0;
        int newIndex = 0;
        // while there is a next entity to be retrieved from the previous or new list
        while (true) {
            FileCommentEntity previousComment = null;
            FileCommentEntity newComment = null;
            if (previousComments != null && oldIndex < previousComments.size()) previousComment = previousComments
                    .get(oldIndex);
            if (newIndex < newComments.size()) newComment = newComments.get(newIndex);
            // Ends only when both lists are exhausted.
            if (previousComment == null && newComment == null) break;

            // Identity is judged by createdMs alone, so two comments created in the same
            // millisecond count as the same.
            if (previousComment != null && newComment != null
                    && previousComment.createdMs.longValue() == newComment.createdMs.longValue()) {
                // comments are the same entity, no need to update anything
                oldIndex++;
                newIndex++;
            } else if (previousComment != null
                    && (newComment == null || previousComment.createdMs > newComment.createdMs)) {
                // the old comment is no longer present, remove its pin
                addCommentPinToRemovalList(previousComment);
                oldIndex++;
            } else {
                // the new comment was not present before, add its pin
                addCommentPinToAdditionList(newComment);
                newIndex++;
            }
        }
    }

    /**
     * Iterates over the add and remove pin list and if the lmv model has been rendered and the pins are enabled, send a
     * {@link ToViewer} event to the {@link LmvViewerBus}
     */
    private void iterateOverListsAndUpdatePins() {
        // make sure the model is rendered and that the pins have not been disabled
        if (mIsModelRendered && mArePinsShowing) {
            // add all the added comments' pins and remove all comments' pins that have been removed
            for (ToViewer pinEvent : mAddList) {
                LmvViewerBus.getInstance().post(pinEvent);
            }
            for (ToViewer pinEvent : mRemoveList) {
                LmvViewerBus.getInstance().post(pinEvent);
            }
            // clear the lists
            mAddList.clear();
            mRemoveList.clear();
        }
    }

    /**
     * Event fired by the viewer when the user has interacted with it, such as selecting a part, a point or a pin. In
     * those cases the markup svg data is cleared.
     *
     * @param event
     *            the event received from the viewer.
     */
    @Subscribe
    public void performPinActionFromViewer(final FromViewer event) {
        // based on the received information from the viewer
        switch (event.action) {
            // an object, a point or a pin have been selected
            case PinOnPartSelected:
            case PointSelected:
            case ObjectSelected:
                // clear all the markupSvg data
                ToViewer.postClearMarkupSvg();
                break;
            default:
                break;
        }
    }

    @Override
    public void onModelRendered() {
        super.onModelRendered();
        // Sends the pins queued while the model was still rendering.
        iterateOverListsAndUpdatePins();
    }

    @Override
    public void onAfterNewCursorData() {
        // Queued pins are sent before markup downloads are requested.
        iterateOverListsAndUpdatePins();
        downloadMarkupsSvgDataIfNeeded();
    }

    /**
     * Requests the service to download the svg data for all markups of the current version in the list.
     **/
    private void downloadMarkupsSvgDataIfNeeded() {
        // Nothing is requested when markups are not shown or the list is empty.
        if (mShouldShowMarkups && mComments != null && mComments.size() > 0) {
            // collect the markup data of the comments for the request
            ArrayList<DownloadMarkupData> urlList = new ArrayList<DownloadMarkupData>();
            for (FileCommentEntity comment : mComments) {
                // if a markup
                if (comment.isMarkupComment() && comment.versionId.equals(mFileVersion)) {
                    // add the value to the arraylist
                    urlList.add(comment.downloadMarkupData);
                }
            }
            if (urlList.size() > 0) {
                // make the request
                String temporaryComment = FileCommentsService.temporaryDummyCommentIdExtra;
                String action = BroadcastingService.getAction(getContext(),
                        R.string.Action_FileCommentsService_downloadSvgs, FileCommentsService.class);
                Intent intent = new Intent(action);
                intent.putExtra(FileCommentsService.downloadMarkupDataExtra, urlList);
                // No callback is passed, so the result of the download is not observed here.
                AppUtils.sendAccessorIntent(getContext(), intent, null);
            }
        }
    }

    /**
     * Called right before the comments list is replaced.
     *
     * @param receivedComments
     *            the new comments.
     * @param previousComments
     *            the original comments.
     */
    @Override
    public void onBeforeCommentsSet(LinkedList<FileCommentEntity> receivedComments,
                                    LinkedList<FileCommentEntity> previousComments) {
        // The diff runs before mComments is replaced, while the previous list is still available.
        addNewPinsToLists(receivedComments, previousComments);
    }

}

/*
 * Builds the body of a file-comment request in one of two shapes: a text comment with optional
 * camera, object and point data, or a markup comment whose markup and JPEG preview are carried as
 * Base64 text. Both factories go through one private constructor, which parses the camera string,
 * encodes the markup and copies the attachments.
 */
package com.evrinex.sdk.model.requests;

import com.evrinex.helpers.CommonUtils;
import android.util.Base64;

import com.evrinex.sdk.model.entities.file_comments.FileCommentObjectInfo;
import com.evrinex.sdk.model.entities.file_comments.FileCommentPointInfo;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AddFileCommentRequest {

  private static final String TAG = AddFileCommentRequest.class.getSimpleName();

  public List<CommentAttachment> attachments;
  /**
   * Holds whatever CommonUtils.readJson parsed from the camera string, or null when no camera was
   * given or parsing failed.
   */
  public Object camera;
  public String message;
  public CommentMarkup markup;
  public String sheet_guid;
  public List<FileCommentObjectInfo> object_info;
  public List<FileCommentPointInfo> point_info;

  public class CommentMarkup implements Serializable {
    /**
     * The constructor only ever fills markup_content, so every markup built here keeps this SVG
     * type.
     */
    public String mime_type = "image/svg+xml";
    public String markup_content;

    public CommentMarkup(String markup_content) {
      this.markup_content = markup_content;
    }
  }

  public static class CommentAttachment implements Serializable {
    public String mime_type;
    public String attachment_content;

    public CommentAttachment(String type, String content) {
      this.mime_type = type;
      this.attachment_content = content;
    }
  }

  private AddFileCommentRequest(String message, String guid, String camera,
                                byte[] markupData, List<CommentAttachment> attachments,
                                List<FileCommentObjectInfo> objectInfo,
                                List<FileCommentPointInfo> pointInfo) {
    this.message = message;
    this.sheet_guid = guid;
    if (camera == null) {
      this.camera = null;
    } else {
      try {
        this.camera = CommonUtils.readJson(camera, Object.class);
      } catch (IOException e) {
        // A camera string that fails to parse is dropped without error, so the rest of the request
        // is still built.
        this.camera = null;
      }
    }

    if (markupData != null) {
      // NO_WRAP keeps the Base64 text on one line, with no inserted newlines.
      String markupEncoded = Base64.encodeToString(markupData,
        Base64.NO_WRAP);
      this.markup = new CommentMarkup(markupEncoded);
    }

    if (attachments != null) {
      // Copies each attachment into a new list of new objects, so later edits to the caller's list
      // or its entries do not reach this request.
      this.attachments = new ArrayList<>();
      for (CommentAttachment attachment : attachments) {
        this.attachments.add(new CommentAttachment(attachment.mime_type,
          attachment.attachment_content));
      }
    }

    this.object_info = objectInfo;
    this.point_info = pointInfo;
  }

  public static AddFileCommentRequest createFileCommentRequest(String message,
                                                               String guid,
                                                               String camera,
                                                               List<FileCommentObjectInfo> objectInfo,
                                                               List<FileCommentPointInfo> pointInfo) {
    // Plain text comment: no markup bytes and no attachments.
    return new AddFileCommentRequest(message, guid, camera, null, null,
      objectInfo, pointInfo);
  }

  public static AddFileCommentRequest createFileMarkupCommentRequest(String guid,
                                                                     String camera,
                                                                     byte[] markupData,
                                                                     byte[] previewData,
                                                                     List<FileCommentObjectInfo> objectInfo) {

    ArrayList<AddFileCommentRequest.CommentAttachment> attachments =
      new ArrayList<>();
    // The preview image becomes the only attachment, Base64-encoded and typed image/jpeg.
    String encodedImage = Base64.encodeToString(previewData,
      Base64.NO_WRAP);
    attachments.add(new AddFileCommentRequest.CommentAttachment("image/jpeg", encodedImage));

    // A markup comment has no message and no point info; it carries only the encoded markup, the
    // preview, the camera, the sheet guid and the object info.
    return new AddFileCommentRequest(null, guid, camera, markupData,
      attachments, objectInfo, null);
  }
}

package model;

import java.io.Serializable;

/** One slide of a tutorial pager: an image and the texts under it (an empty one is hidden). */
public class TutorialEntity implements Serializable {
    public final int imageResId;
    public final String title;
    public final String description;

    public TutorialEntity(int imageResId, String title, String description) {
        this.imageResId = imageResId;
        this.title = title;
        this.description = description;
    }
}

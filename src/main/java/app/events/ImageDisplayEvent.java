/*
 * Single-value enum used as the signal to display an image.
 */
package app.events;

public enum ImageDisplayEvent {
    DisplayImage,
}

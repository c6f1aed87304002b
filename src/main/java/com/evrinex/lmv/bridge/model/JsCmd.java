/*
 * Turns Java calls into JavaScript that runs inside an Android WebView. The JavaScript text is not
 * in this class: it comes from a JSON catalogue, which Gson parses into the nested Commands tree.
 * getInstance(WebView, String) must run first; it keeps a weak reference to the WebView and stores
 * the parsed catalogue in static fields that every other method reads. Each wrapper looks up one
 * template through commands() or scripts, fills any placeholders with String.format and passes the
 * result to send, which calls evaluateJavascript. Some wrappers pass a ValueCallback, which
 * receives the script's result.
 */
package com.evrinex.lmv.bridge.model;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.evrinex.lmv.bridge.tools.MarkupTool;
import com.google.gson.Gson;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Locale;

/**
 * All state is in static fields, so every wrapper can be called without an instance; the object
 * only gates construction and carries the three instance-only wrappers.
 */
public class JsCmd {


    private static final String TAG = "JsCmd";

    /**
     * Created lazily by getInstance, and rebuilt whenever scripts is still null, so a call that
     * finally supplies JSON replaces an instance built without it.
     */
    private static JsCmd instance;
    /**
     * Parsed catalogue of script templates; stays null until getInstance gets usable JSON, and
     * both commands() and send treat null as "not initialised".
     */
    private static Commands scripts;
    /**
     * Held weakly so this static field does not keep the WebView alive; once the view is
     * collected, get() returns null and send drops every script.
     */
    private static WeakReference<WebView> mWebView;

    /**
     * Private so construction goes through getInstance; it overwrites the shared static fields
     * rather than setting per-instance state.
     */
    private JsCmd(WeakReference<WebView> webView, String data) {
        mWebView = webView;
        // Gson maps JSON keys onto the nested classes by field name, so each key must match a
        // field exactly; a missing key leaves that field null. Gson returns null for a null data
        // string, which leaves scripts null.
        scripts = new Gson().fromJson(data, Commands.class);
    }

    /**
     * Entry point for the static wrappers. It fails fast with an exception, whereas send only
     * returns quietly.
     */
    public static Commands commands() {
        // Only the reference object is tested, not its target, so this passes even after the
        // WebView is collected; the script is then dropped in send.
        if (scripts == null || mWebView == null) {
            throw new IllegalArgumentException("Must create the Singleton first with WebView call getInstance(WebView)");
        }
        return scripts;
    }

    public static void activateFirstPerson() {
        // Templates without placeholders are sent exactly as stored in the catalogue.
        send(commands().tools.getFirstPerson().activate);
    }

    public static void deactivateFirstPerson() {
        send(commands().tools.getFirstPerson().deactivate);
    }

    public static void setJoystickPosition(int xPos, int yPos) {
        // String.format fills the template's placeholders in argument order, x first and then y;
        // extra arguments are ignored, and a template with more placeholders than arguments throws
        // MissingFormatArgumentException.
        send(String.format(commands().tools.getFirstPerson().setJoystickPosition, xPos, yPos));
    }

    public static void setJoystickSize(int width, int height) {
        send(String.format(commands().tools.getFirstPerson().setJoystickSize, width, height));
    }

    public static void enableGravity(boolean enabled) {
        // Java formats a boolean argument as the text true or false, which JavaScript reads as a
        // literal.
        send(String.format(commands().tools.getFirstPerson().enableGravity, enabled));
    }

    public static void setViewCubeView(String view) {
        // The view text is inserted unchanged; any quoting it needs has to come from the template,
        // since no escaping happens here.
        send(String.format(commands().tools.getViewCube().setView, view));
    }

    public static void setOrbitPastWorldPoles(boolean enabled) {
        // navigation is a public field, so it is read directly, whereas renderStyle and appearance
        // go through getters.
        send(String.format(commands().settings.navigation.setOrbitPastWorldPoles, enabled));
    }

    public static void addViewCubeMargin(int margin) {
        send(String.format(commands().tools.getViewCube().addMargin, margin));
    }

    public static void addViewCubeMarginTop(int margin) {
        send(String.format(commands().tools.getViewCube().addMarginTop, margin));
    }

    public static void addViewCubeMarginRight(int margin) {
        send(String.format(commands().tools.getViewCube().addMarginRight, margin));
    }

    public static void showViewCube() {
        send(commands().tools.getViewCube().showViewCube);
    }

    public static void hideViewCube() {
        send(commands().tools.getViewCube().hideViewCube);
    }

    public static void hideViewCubeHomeButton() {
        send(commands().tools.getViewCube().hideHomeButton);
    }

    public static void hideViewCubeMenuButton() {
        send(commands().tools.getViewCube().hideMenuButton);
    }

    public static void changeMarkupTool(String pen) {
        // The pen name is formatted into the template as given; no check is made against any list
        // of tools.
        send(String.format(commands().tools.getMarkups().changeMarkupTool, pen));
    }

    public static void setMarkupStrokeColor(String rgba) {
        send(String.format(commands().tools.getMarkups().setStrokeColor, rgba));
    }

    public static void setMarkupStrokeWidth(MarkupTool.StrokeWidth width) {
        // The stroke width goes in as whatever toString() returns for the MarkupTool value, so
        // changing that text changes the script.
        send(String.format(commands().tools.getMarkups().setStrokeWidth, width.toString()));
    }

    public static void setMarkupFontSize(MarkupTool.FontSize size) {
        send(String.format(commands().tools.getMarkups().setFontSize, size.toString()));
    }

    public static void beginCreatingMarkup() {
        send(commands().tools.getMarkups().beginCreatingMarkup);
    }

    public static void discardMarkup() {
        send(commands().tools.getMarkups().discardMarkup);
    }

    public static void undoAction() {
        send(commands().tools.getMarkups().undoAction);
    }

    public static void redoAction() {
        send(commands().tools.getMarkups().redoAction);
    }

    public static void loadMarkup(String layerId, String markup) {
        // Both the layer id and the markup payload are inserted raw. A quote or a percent sign
        // inside markup is not escaped and ends up in the generated script as is.
        send(String.format(commands().tools.getMarkups().loadMarkup, layerId, markup));
    }

    public static void unloadMarkup(String layerId) {
        send(String.format(commands().tools.getMarkups().unloadMarkup, layerId));
    }

    public static void unloadAllMarkups() {
        send(commands().tools.getMarkups().unloadAllMarkups);
    }

    public static void saveMarkup() {
        send(commands().tools.getMarkups().saveMarkup);
    }

    public static void changeToPerspective() {
        send(commands().tools.getCameraTool().getChangeToPerspective());
    }

    public static void changeToOrthographic() {
        send(commands().tools.getCameraTool().getChangeToOrthographic());
    }

    public static void duration(ValueCallback callback) {
        // The duration only reaches Java through the callback, because evaluateJavascript runs
        // asynchronously and this method returns before the result arrives.
        send(commands().tools.getAnimation().getDuration(), callback);
    }

    public static void playAnimation(Double animationTime) {
        // The inner format fixes the decimal separator and two places whatever the device locale:
        // 1.5 becomes "1.50", not "1,50". The outer format then inserts that text into the
        // template.
        send(String.format(commands().tools.getAnimation().getPlayAnimation(), String.format(Locale.US, "%.2f", animationTime)));
    }

    public static void pauseAnimation() {
        send(commands().tools.getAnimation().getPauseAnimation());
    }

    public static void goToTime(Double animationTime) {
        // Formats the time the same way as playAnimation, so 12.345 becomes "12.35", before
        // inserting it into the goToTime template.
        send(String.format(commands().tools.getAnimation().getGoToTime(), String.format(Locale.US, "%.2f", animationTime)));
    }

    public static void currentAnimationTime(ValueCallback callback) {
        send(commands().tools.getAnimation().getCurrentTime(), callback);
    }

    public static void nextFrame(ValueCallback callback) {
        send(commands().tools.getAnimation().getNextFrame(), callback);
    }

    public static void prevFrame(ValueCallback callback) {
        send(commands().tools.getAnimation().getPrevFrame(), callback);
    }

    public static void getSelection(ValueCallback callback) {
        // The selection comes back only through the callback, as the result of the evaluated
        // script.
        send(commands().functionalities.getSelection().getSelectionScript(), callback);
    }

    public static void setSelection(long[] ids) {
        // Arrays.toString turns the ids into an array literal, for example {12, 45} into "[12,
        // 45]". A null array becomes the text "null".
        send(String.format(commands().functionalities.getSelection().getSelectObjects(), Arrays.toString(ids)));
    }

    public static void clearSelection() {
        send(commands().functionalities.getSelection().getClearSelection());
    }

    public static void getScreenShot(int width, int height) {
        // Fire-and-forget: no callback is passed, so whatever the screenshot script produces is
        // not returned to Java through this call.
        send(String.format(commands().functionalities.getScreenShot().getScreenShotScript(), width, height));
    }

    public static void getSnapShot() {
        send(commands().functionalities.getScreenShot().getSnapShot());
    }

    public static void show(long[] ids) {
        send(String.format(commands().functionalities.getVisibility().getShow(), Arrays.toString(ids)));
    }

    public static void hide(long[] ids) {
        send(String.format(commands().functionalities.getVisibility().getHide(), Arrays.toString(ids)));
    }

    public static void showAllLayers() {
        // Fills the same three slots that showLayer uses: null where showLayer puts its id list,
        // then the flags true and false.
        send(String.format(commands().functionalities.getVisibility().getShowAllLayers(), null, true, false));
    }

    public static void showLayer(long[] ids) {
        // showLayer passes true and hideLayer passes false in the second slot. The third argument
        // is false in both.
        send(String.format(commands().functionalities.getVisibility().getShowLayer(), Arrays.toString(ids), true, false));
    }

    public static void hideLayer(long[] ids) {
        send(String.format(commands().functionalities.getVisibility().getHideLayer(), Arrays.toString(ids), false, false));
    }

    public static void showAllObjects() {
        send(commands().functionalities.getVisibility().getShowAllObjects());
    }

    public static void isolate(long[] ids) {
        send(String.format(commands().functionalities.getIsolation().getIsolate(), Arrays.toString(ids)));
    }

    public static void focus(long[] ids) {
        // A second argument of null is passed after the id list, so the focus template can take
        // two placeholders.
        send(String.format(commands().functionalities.getIsolation().getFocus(), Arrays.toString(ids), null));
    }

    public static void isolateLayer(long[] ids) {
        // Unlike showLayer and hideLayer, both trailing flags here are true.
        send(String.format(commands().functionalities.getIsolation().getIsolateLayer(), Arrays.toString(ids), true, true));
    }

    public static void showAll() {
        send(commands().functionalities.getIsolation().getShowAll());
    }

    public static void applyHomeView() {
        // The infrastructure section is reached through public fields, with no getters.
        send(commands().infrastructure.navigation.applyHomeView);
    }

    public static void setPrecision(int precision) {
        send(String.format(commands().tools.getMeasure().getSetPrecision(), precision));
    }

    public static void getPrecision(ValueCallback callback) {
        send(commands().tools.getMeasure().getGetPrecision(), callback);
    }

    public static void setUnits(String units) {
        send(String.format(commands().tools.getMeasure().getSetUnits(), units));
    }

    public static void getUnits(ValueCallback callback) {
        send(commands().tools.getMeasure().getGetUnits(), callback);
    }

    public void getProperties() {
        // An instance method that reads scripts directly instead of going through commands(), so
        // it needs the object returned by getInstance.
        send(scripts.infrastructure.properties.getAll);
    }

    public static void setAmbientShadow(boolean checked) {
        send(String.format(commands().settings.renderStyle.getAmbientShadow(), checked));
    }

    public static void setSmoothNavigation(boolean checked) {
        send(String.format(commands().settings.renderStyle.getSmoothNavigation(), checked));
    }

    public static void setEnvironmentLighting(int i) {
        // The integer is formatted into the template unchanged; no range is checked here.
        send(String.format(commands().settings.renderStyle.getEnvironmentLighting(), i));
    }

    public static void setGroundShadow(boolean checked) {
        send(String.format(commands().settings.renderStyle.getGroundShadow(), checked));
    }

    public static void setGroundReflection(boolean checked) {
        send(String.format(commands().settings.renderStyle.getGroundReflection(), checked));
    }

    public static void setSwapBlackAndWhite(boolean checked) {
        send(String.format(commands().settings.appearance.getSwapBlackAndWhite(), checked));
    }


    public static void getCurrentCamera(String cameraName, ValueCallback callback) {
        // This overload formats cameraName into the template. The overload below sends the same
        // template unformatted.
        send(String.format(commands().tools.getCameraTool().getGetCurrentCamera(), cameraName), callback);
    }

    public static void getCurrentCamera(ValueCallback callback) {
        // Sends the getCurrentCamera template exactly as stored and delivers the result to the
        // callback.
        send(commands().tools.getCameraTool().getGetCurrentCamera(), callback);
    }

    public static void setCurrentCamera(String cameraState, boolean animate, ValueCallback<String> callback) {
        // The camera state text and the animate flag fill the template in that order; the callback
        // receives the script's result.
        send(String.format(commands().tools.getCameraTool().getSetCurrentCamera(), cameraState, animate), callback);
    }

    public static void setCurrentCamera(String cameraState, boolean animate) {
        // Same script as the overload above, but with no callback, so the result is discarded.
        send(String.format(commands().tools.getCameraTool().getSetCurrentCamera(), cameraState, animate));
    }

    public static void getFocalLength(ValueCallback callback) {
        // Reads the focal length asynchronously; the value reaches Java only through the callback.
        send(commands().settings.navigation.getFocalLength, callback);
    }

    public static void setFocalLength(String focalLength) {
        // Takes the focal length as text, so it is inserted exactly as the caller formatted it.
        send(String.format(commands().settings.navigation.setFocalLength, focalLength));
    }

    public void activateSectioning() {
        // Like getProperties, an instance method that reads scripts directly.
        send(scripts.tools.getSectioning().getActivate());
    }

    public void deactivateSectioning() {
        send(scripts.tools.getSectioning().getDeactivate());
    }

    public static void setExplodeScale(Float explodeScale) {
        // The boxed Float is formatted with the default locale, unlike the animation times, which
        // are fixed to Locale.US.
        send(String.format(commands().tools.getExplode().getExplodeScale(), explodeScale));
    }

    public static void hasTopology(ValueCallback callback) {
        send(commands().modelData.getHasTopology(), callback);
    }

    public static void hideAllPins(boolean hide) {
        // The flag is formatted as true or false into the template.
        send(String.format(commands().tools.getMarkupPinTool().hideAllPins,hide));
    }

    public static void selectMarkupPinById(int id) {
        send(String.format(commands().tools.getMarkupPinTool().selectMarkupPinById,id));
    }

    public static void clearMarkupPinSelection() {
        send(commands().tools.getMarkupPinTool().clearMarkupPinSelection);
    }

    public static void removeMarkupPinById(int id) {
        send(String.format(commands().tools.getMarkupPinTool().removeMarkupPinById,id));
    }

    public static void addMarkupPin(int id, long[] ids, float[] position) {
        // The id and both arrays fill the template in order. With id 7, ids {3, 4} and position
        // {1.0f, 2.5f, 0.0f}, the inserted texts are "7", "[3, 4]" and "[1.0, 2.5, 0.0]".
        send(String.format(commands().tools.getMarkupPinTool().addMarkupPin,id,Arrays.toString(ids),Arrays.toString(position)));
    }

    /* Measuring tools */
    public static void enableMeasure(boolean preciseMeasure) {
        // The single flag chooses the precise mode through the template's placeholder. The three
        // methods below each send a fixed script for one measure type.
        send(String.format(commands().tools.getMeasure().getEnableMeasure(), preciseMeasure));
    }

    public static void enableMeasureDistance() {
        send(commands().tools.getMeasure().getEnableMeasureDistance());
    }

    public static void enableMeasureAngle() {
        send(commands().tools.getMeasure().getEnableMeasureAngle());
    }

    public static void enableMeasureArea() {
        send(commands().tools.getMeasure().getEnableMeasureArea());
    }

    public static void disableMeasure() {
        // Sends the stored disable script; none of the local static state changes.
        send(commands().tools.getMeasure().getDisableMeasure());
    }

    public static void deselectAllMeasurements() {
        send(commands().tools.getMeasure().getDeselectAllMeasurements());
    }

    public static void deleteMeasurement() {
        send(commands().tools.getMeasure().getDeleteMeasurement());
    }

    /**
     * Mirrors the JSON catalogue: each field name is a JSON key and each leaf String is one script
     * template. Renaming a field breaks the mapping unless the JSON is renamed too.
     */
    public static class Commands {

        public Functionalities functionalities;
        public Infrastructure infrastructure;
        public ModelData modelData;
        public Settings settings;
        public Tools tools;

        /**
         * Groups the templates of the interactive tools. The sections are private and reached
         * through getters, so a section missing from the JSON makes its getter return null.
         */
        public class Tools {
            private FirstPerson firstPerson;
            private ViewCube viewCube;
            private Markups markups;
            private CameraTool cameraTool;
            private Animation animation;
            private Measure measure;
            private Sectioning sectioning;
            private Explode explode;
            private MarkupPinTool markupPinTool;

            public Animation getAnimation() {
                return animation;
            }

            public FirstPerson getFirstPerson() {
                return firstPerson;
            }

            public ViewCube getViewCube() {
                return viewCube;
            }

            public Markups getMarkups() {
                return markups;
            }

            public CameraTool getCameraTool() {
                return cameraTool;
            }

            public Measure getMeasure() {
                return measure;
            }

            public Sectioning getSectioning() {
                return sectioning;
            }

            public Explode getExplode() {
                return explode;
            }

            public MarkupPinTool getMarkupPinTool() {
                return markupPinTool;
            }

            /**
             * Templates for animation. playAnimation and goToTime take a preformatted time, and
             * the rest are sent as stored, some with callbacks.
             */
            public class Animation {
                private String currentTime;
                private String duration;
                private String playAnimation;
                private String pauseAnimation;
                private String goToTime;
                private String nextFrame;
                private String prevFrame;

                public String getCurrentTime() {
                    return currentTime;
                }

                public String getDuration() {
                    return duration;
                }

                public String getPlayAnimation() {
                    return playAnimation;
                }

                public String getPauseAnimation() {
                    return pauseAnimation;
                }

                public String getGoToTime() {
                    return goToTime;
                }

                public String getNextFrame() {
                    return nextFrame;
                }

                public String getPrevFrame() {
                    return prevFrame;
                }
            }

            /**
             * First-person templates. The joystick entries take two integers and enableGravity
             * takes a boolean.
             */
            public class FirstPerson {

                public String activate;
                public String deactivate;
                public String setJoystickSize;
                public String setJoystickPosition;
                public String enableGravity;
            }

            /**
             * The JSON key is setExplodeScale, even though the getter is named getExplodeScale.
             */
            public class Explode {

                private String setExplodeScale;

                public String getExplodeScale() {
                    return setExplodeScale;
                }
            }

            /**
             * ViewCube templates. The existing field comments give the parameter types that JsCmd
             * supplies.
             */
            public class ViewCube {

                /**
                 * Allows you to set the ViewCube's current view. Parameter: String
                 */
                public String setView;
                /**
                 * Allows you to add an additional margin value. Parameter: int
                 */
                public String addMargin;
                /**
                 * Used for adding a right margin
                 */
                public String addMarginRight;
                /**
                 * Used for adding a top margin.
                 */
                public String addMarginTop;
                /**
                 * Allows you to show the ViewCube.
                 */
                public String showViewCube;
                /**
                 * Allows you to hide the ViewCube.
                 */
                public String hideViewCube;
                /**
                 * Allows you to hide the home button.
                 */
                public String hideHomeButton;
                /**
                 * Allows you to hide the menu button on the ViewCube.
                 */
                public String hideMenuButton;

            }

            /**
             * Pin templates. selectMarkupPinById and removeMarkupPinById take one integer id;
             * addMarkupPin takes an id and two arrays.
             */
            public class MarkupPinTool {
                public String hideAllPins;
                public String selectMarkupPinById;
                public String clearMarkupPinSelection;
                public String removeMarkupPinById;
                public String addMarkupPin;
            }

            /**
             * Markup templates. Those that JsCmd formats take one value each, except loadMarkup,
             * which takes a layer id and a markup payload.
             */
            public class Markups {

                public String changeMarkupTool;

                public String setStrokeColor;

                public String setStrokeWidth;

                public String setFontSize;

                public String beginCreatingMarkup;

                public String discardMarkup;

                public String undoAction;

                public String redoAction;

                public String loadMarkup;

                public String unloadMarkup;

                public String unloadAllMarkups;

                public String saveMarkup;
            }

            /**
             * Getter names add a second get or set prefix to field names that already start with
             * one, so the JSON keys are the field names, such as getCurrentCamera.
             */
            public class CameraTool {
                private String getCurrentCamera;
                private String setCurrentCamera;
                private String changeToPerspective;
                private String changeToOrthographic;

                public String getGetCurrentCamera() {
                    return getCurrentCamera;
                }

                public String getSetCurrentCamera() {
                    return setCurrentCamera;
                }

                public String getChangeToPerspective() {
                    return changeToPerspective;
                }

                public String getChangeToOrthographic() {
                    return changeToOrthographic;
                }
            }

            /**
             * Measure templates; JSON keys are the field names, and each getter prefixes one with
             * get.
             */
            public class Measure {
                private String getUnits;
                private String setUnits;
                private String setPrecision;
                private String enableMeasure;
                private String enableMeasureDistance;
                private String enableMeasureAngle;
                private String enableMeasureArea;
                private String disableMeasure;
                private String getPrecision;
                private String deselectAllMeasurements;
                private String deleteMeasurement;

                public String getGetUnits() {
                    return getUnits;
                }

                public String getSetUnits() {
                    return setUnits;
                }

                public String getSetPrecision() {
                    return setPrecision;
                }

                public String getGetPrecision() {
                    return getPrecision;
                }

                public String getEnableMeasure() {
                    return enableMeasure;
                }

                public String getEnableMeasureDistance() {
                    return enableMeasureDistance;
                }

                public String getEnableMeasureAngle() {
                    return enableMeasureAngle;
                }

                public String getEnableMeasureArea() {
                    return enableMeasureArea;
                }

                public String getDisableMeasure() {
                    return disableMeasure;
                }

                public String getDeselectAllMeasurements() {
                    return deselectAllMeasurements;
                }

                public String getDeleteMeasurement() {
                    return deleteMeasurement;
                }
            }

            /**
             * Read only by the instance methods activateSectioning and deactivateSectioning.
             */
            public class Sectioning {
                private String activate;
                private String deactivate;

                public String getActivate() {
                    return activate;
                }

                public String getDeactivate() {
                    return deactivate;
                }
            }
       }

        /**
         * renderStyle and appearance are private, yet JsCmd reads them directly. That works
         * because Java lets the top-level class reach private members of its nested classes.
         */
        public class Settings {
            private RenderStyle renderStyle;
            private Appearance appearance;
            public Navigation navigation;

            public class RenderStyle {
                private String setSmoothNavigation;
                private String setAmbientShadow;
                private String setEnvironmentLighting;
                private String setGroundShadow;
                private String setGroundReflection;

                /**
                 * Gson can call this private no-argument constructor reflectively, so parsing
                 * still creates the object.
                 */
                private RenderStyle() {}

                public String getSmoothNavigation() {
                    return setSmoothNavigation;
                }

                public String getAmbientShadow() {
                    return setAmbientShadow;
                }

                public String getEnvironmentLighting() {
                    return setEnvironmentLighting;
                }

                public String getGroundShadow() {
                    return setGroundShadow;
                }

                public String getGroundReflection() {
                    return setGroundReflection;
                }
            }

            public class Appearance {
                private String setSwapBlackAndWhite;

                public String getSwapBlackAndWhite() {
                    return setSwapBlackAndWhite;
                }

            }

            public class Navigation {
                public String setOrbitPastWorldPoles;
                public String getFocalLength;
                public String setFocalLength;
            }

        }

        /**
         * Both sections are public fields, read directly by applyHomeView and getProperties.
         */
        public class Infrastructure {
            public Properties properties;
            public Navigation navigation;

            public class Navigation {
               public String applyHomeView;
            }

            public class Properties {
                public String getAll;
            }
        }

        /**
         * Groups templates that act on model objects by id, plus screenshots. Each section is
         * private and reached through its getter.
         */
        public class Functionalities {
            private Selection selection;
            private ScreenShot screenShot;
            private Visibility visibility;
            private Isolation isolation;

            public Isolation getIsolation() {
                return isolation;
            }


            public Selection getSelection() {
                return selection;
            }

            public ScreenShot getScreenShot() {
                return screenShot;
            }

            public Visibility getVisibility() {
                return visibility;
            }


            /**
             * isolate and focus take the id list; isolateLayer also takes two flags.
             */
            public class Isolation {

                private String isolate;

                private String isolateLayer;

                private String showAll;

                private String focus;

                private Isolation() {}

                public String getIsolate() {
                    return isolate;
                }

                public String getIsolateLayer() {
                    return isolateLayer;
                }

                public String getShowAll() {
                    return showAll;
                }

                public String getFocus() {
                    return focus;
                }
            }

            /**
             * show and hide take one id list. showLayer, hideLayer and showAllLayers take three
             * arguments, and showAllObjects takes none.
             */
            public class Visibility {
                private String show;
                private String showLayer;
                private String showAllLayers;
                private String showAllObjects;
                private String hide;
                private String hideLayer;

                private Visibility() {}

                public String getShow() {
                    return show;
                }

                public String getHide() {
                    return hide;
                }

                public String getShowAllLayers() { return showAllLayers; }

                public String getShowLayer() {
                    return showLayer;
                }

                public String getHideLayer() { return hideLayer; }

                public String getShowAllObjects() {
                    return showAllObjects;
                }
            }

            /**
             * The getter names differ from the JSON keys: getScreenShotScript returns the field
             * read from key getScreenShot.
             */
            public class ScreenShot {
                private String getScreenShot;
                private String getSnapShot;

                private ScreenShot() {}

                public String getScreenShotScript() {
                    return getScreenShot;
                }

                public String getSnapShot() {
                    return getSnapShot;
                }
            }

            /**
             * getSelectionScript returns the template stored under key getSelection.
             */
            public class Selection {
                private String getSelection;
                private String selectObjects;
                private String clearSelection;

                private Selection() {}

                public String getSelectionScript() {
                    return getSelection;
                }

                public String getSelectObjects() {
                    return selectObjects;
                }

                public String getClearSelection() {
                    return clearSelection;
                }
            }
        }

        /**
         * Holds the topology query, which hasTopology answers only through its callback.
         */
        public class ModelData {
            private String hasTopology;

            public String getHasTopology() {
                return hasTopology;
            }
        }
    }

    /**
     * Returns the existing instance. If none exists it builds one with null data, which leaves
     * scripts null, so commands() keeps throwing until JSON is supplied.
     */
    public static JsCmd getInstance() {
        return getInstance(null, null);
    }

    /**
     * A non-null WebView always replaces the stored reference, even when the instance already
     * exists.
     */
    public static JsCmd getInstance(WebView webView, String data) {
        if (webView != null) {
            mWebView = new WeakReference<>(webView);
        }
        // Once scripts is set, later data arguments are ignored. A second call with a new
        // catalogue keeps the old templates and only swaps the WebView.
        if (instance == null || scripts == null) {
            instance = new JsCmd(mWebView, data);
        }
        return instance;
    }

    /**
     * Silently drops the script when the object is uninitialised or the WebView has been
     * collected; no error reaches the caller. evaluateJavascript has to be called on the WebView's
     * UI thread.
     */
    public static void send(String script, ValueCallback callback) {
        if (scripts == null || mWebView == null || mWebView.get() == null) {
            return;
        }

        // Runs asynchronously. When a callback is given, it receives the script's result on the UI
        // thread as a JSON-encoded string.
        mWebView.get().evaluateJavascript(script, callback);
    }

    /**
     * Convenience overload for scripts whose result is not needed.
     */
    public static void send(String script) {
        send(script, null);
    }
}

/*
 * Defines one process-wide Otto event bus and the event types the viewer and the rest of the app
 * exchange over it. Each nested event class pairs an ACTION enum, naming what happened or what is
 * requested, with public payload fields. Static post helpers build an event, fill only the fields
 * that action uses and post it on the single instance returned by getBus or getInstance. Camera
 * and pin events split into FromViewer subclasses (reports leaving the viewer) and ToViewer
 * subclasses (commands sent to it) that share generic parent fields. Fields a helper does not set
 * keep Java defaults or parent initializers, so subscribers should read only the fields that
 * belong to the action they receive.
 */
package com.evrinex.lmv.controller;

import com.evrinex.lmv.model.Events.EventOrigin;

import analytics.AnalyticsSuperProperties;

import java.io.Serializable;

import com.squareup.otto.Bus;

public class LmvViewerBus extends Bus {
	/**
	 * Passed to the Bus constructor as the bus identifier.
	 */
	private static final String TAG = "LmvViewerBus";
	
	/**
	 * touchLocation is filled only for SelectViewOption and viewOption only for SetViewOption; for
	 * every other action both stay null.
	 */
	public static class ViewCubeEvent implements Serializable {
		private static final long serialVersionUID = 319073220605813276L;
		
		public static enum ACTION { ShowViewCube, HideViewCube, SelectViewOption, SetViewOption };
		public final ACTION action;
		/**
		 * Boxed Float and Integer are used here so that null can mark a payload the action does
		 * not carry.
		 */
		public final Float[] touchLocation;
		public final Integer viewOption;
		
		public ViewCubeEvent(ACTION action, Float[] touchLocation, Integer viewOption) {
			this.action = action;
			this.touchLocation = touchLocation;
			this.viewOption = viewOption;
		}
		
		/**
		 * Used by the show and hide helpers, which carry no payload.
		 */
		public ViewCubeEvent(ACTION action) {
			this(action, null, null);
		}
		
		public static void postShowViewCube() {
			LmvViewerBus.getBus().post(new ViewCubeEvent(ACTION.ShowViewCube));
		}

		public static void postHideViewCube() {
			LmvViewerBus.getBus().post(new ViewCubeEvent(ACTION.HideViewCube));
		}

		/**
		 * For example, postSelectViewOption(12.5f, 40f) posts touchLocation [12.5, 40.0] with
		 * viewOption null.
		 */
		public static void postSelectViewOption(float x, float y) {
			Float[] touchLocation = new Float[]{x,y};
			LmvViewerBus.getBus().post(new ViewCubeEvent(ACTION.SelectViewOption, touchLocation, null));
		}
		
		public static void postSetViewOption(Integer viewOption) {
			LmvViewerBus.getBus().post(new ViewCubeEvent(ACTION.SetViewOption, null, viewOption));		
		}
	}
	
	/**
	 * T is the subclass's own ACTION enum. The fields are public and mutable and are filled by the
	 * static helpers after construction. None of the helpers here change doAnimation, so it stays
	 * true. Unlike PinEvent, the id arrays here start as null.
	 */
	public static abstract class CameraEvent<T> {
		public enum Source {
			Object,
			Point
		}

		public T action;
		public long[] partIds;
		public long[] hiddenPartsIds;
		public long[] isolatePartsIds;
		public boolean doAnimation = true;
		public Source source;
		public String cameraJson;

		/**
		 * Carries camera state reported by the viewer, optionally with the part ids that were
		 * involved.
		 */
		public static class FromViewer extends CameraEvent<FromViewer.ACTION> {

			public static enum ACTION { SendCurrentCamera }

			
			public FromViewer(ACTION action) {
				this.action = action;				
			}
			
			/**
			 * The id arrays stay null here; use postSendCurrentCameraObject when part ids must
			 * travel with the camera.
			 */
			public static void postSendCurrentCamera(String cameraJson, Source source) {
				FromViewer fromViewer = new FromViewer(ACTION.SendCurrentCamera);
				fromViewer.cameraJson = cameraJson;
				fromViewer.source = source;
				LmvViewerBus.getBus().post(fromViewer);
			}

			public static void postSendCurrentCameraObject(String cameraJson, Source source, long[] partIds, long[] hiddenPartsIds, long[] isolatePartsIds) {
				FromViewer fromViewer = new FromViewer(ACTION.SendCurrentCamera);
				fromViewer.cameraJson = cameraJson;
				fromViewer.source = source;
				fromViewer.partIds = partIds;
				fromViewer.hiddenPartsIds = hiddenPartsIds;
				fromViewer.isolatePartsIds = isolatePartsIds;
				LmvViewerBus.getBus().post(fromViewer);
			}
			
			/**
			 * Re-posts the camera data as a PinEvent.FromViewer with the ObjectSelected action
			 * rather than posting this camera event again. The source field is not carried over.
			 */
			public static void postObjectSelectedEvent(FromViewer fromViewer) {
				PinEvent.FromViewer.postObjectSelected(fromViewer.partIds, fromViewer.hiddenPartsIds, fromViewer.isolatePartsIds, fromViewer.cameraJson);
			}
		}
		
		/**
		 * Commands sent into the viewer. The markup fields are used only by the
		 * ChangeCurrentCamera overloads.
		 */
		public static class ToViewer extends CameraEvent<ToViewer.ACTION> {
			
			public static enum ACTION { RequestCurrentCamera, ChangeCurrentCamera };

			public boolean isMarkupComment;
			public String markupIndex;
			public String markupSvgData;
			public String markupSvgFileUrl;
			
			public ToViewer(ACTION action) {
				this.action = action;
			}
			
			/**
			 * Sends source and part ids but no cameraJson, because this event asks the viewer for
			 * a camera instead of supplying one.
			 */
			public static void postRequestCurrentCamera(Source source, long[] partIds, long[] hiddenPartsIds, long[] isolatePartsIds) {
				ToViewer requestCamera = new ToViewer(ACTION.RequestCurrentCamera);
				requestCamera.source = source;
				requestCamera.hiddenPartsIds = hiddenPartsIds;
				requestCamera.isolatePartsIds = isolatePartsIds;
				requestCamera.partIds = partIds;
				LmvViewerBus.getBus().post(requestCamera);
			}
			/**
			 * This overload passes inline SVG data, an index and the comment flag, and leaves
			 * markupSvgFileUrl null. The overload below does the opposite: it passes only the file
			 * URL and leaves the other markup fields null or false.
			 */
			public static void postChangeCurrentCamera(String cameraJson, String markupSvgData, String markupIndex, boolean isMarkupComment) {
				ToViewer changeCamera = new ToViewer(ACTION.ChangeCurrentCamera);
				changeCamera.cameraJson = cameraJson;
				changeCamera.markupSvgData = markupSvgData;
				changeCamera.markupIndex = markupIndex;
				changeCamera.isMarkupComment = isMarkupComment;
				LmvViewerBus.getBus().post(changeCamera);
			}

			public static void postChangeCurrentCamera(String cameraJson, String markupSvgFileUrl) {
				ToViewer changeCamera = new ToViewer(ACTION.ChangeCurrentCamera);
				changeCamera.cameraJson = cameraJson;
				changeCamera.markupSvgFileUrl = markupSvgFileUrl;
				LmvViewerBus.getBus().post(changeCamera);
			}
		}
	}
	
	/**
	 * The id arrays start empty, but helpers may overwrite them with null, for example
	 * createPointSelected with null partIds. That is why getPartId and getPinType check for null
	 * before reading length.
	 */
	public static abstract class PinEvent<T> {
		/**
		 * Sentinel that getPartId returns and that getPinType compares against when there is no
		 * usable part.
		 */
		public static long NO_PART = -1;
		public T action;
		/**
		 * Stays -1 when the event is built with the single-argument constructor.
		 */
		public int pinId = -1;
		public float[] pointsArray;
		public long[] partIds = new long[0];
		public long[] hiddenPartsIds = new long[0];
		public long[] isolatePartsIds = new long[0];

		public PinEvent(T action) {
			this.action= action;
		}
		
		public PinEvent(T action, int pinId) {
			this.action = action;
			this.pinId  = pinId;
		}

		/**
		 * Returns the first id, or NO_PART when the array is null or empty. For example, {42, 7}
		 * gives 42, and {} or null gives -1.
		 */
		public long getPartId() {
			long s = NO_PART;
			if(partIds != null && partIds.length>0) {
				s = partIds[0];
			}
			return s;
		}

		/**
		 * Reports coming out of the viewer. Only the pin-id actions are posted directly; the point
		 * and object factories below return events for the caller to post.
		 */
		public static class FromViewer extends PinEvent<FromViewer.ACTION> implements Serializable {
			public static enum ACTION { PinOnPartSelected, GetSelectedPinResponse, PointSelected, ObjectSelected };
			public String cameraJson;
			public FromViewer(ACTION action) {
				super(action);
			}
			public FromViewer(ACTION action, int pinId) {
				super(action, pinId);
			}
			
			public static void postPinOnPartSelected(int pinId) {
				FromViewer fromViewer = new FromViewer(ACTION.PinOnPartSelected, pinId);
				LmvViewerBus.getBus().post(fromViewer);
			}

			public static void postGetSelectedPinResponse(int pinId) {
				FromViewer fromViewer = new FromViewer(ACTION.GetSelectedPinResponse, pinId);
				LmvViewerBus.getBus().post(fromViewer);
			}
			
			/**
			 * Builds the event without posting it. Local points win only when partIds and
			 * localPointsArray are both non-empty. For example, partIds {5}, local {1,2,3} and
			 * global {10,20,30} give pointsArray {1,2,3}, while partIds null gives {10,20,30}.
			 */
			public static FromViewer createPointSelected(float[] pointsArray, String cameraJson, long[] partIds, float[] localPointsArray) {
				FromViewer returnEvent = new FromViewer(ACTION.PointSelected);
				if(partIds != null && partIds.length > 0 //
				        && localPointsArray != null && localPointsArray.length > 0) {//local point
					returnEvent.pointsArray = localPointsArray;
				}else {//global point
					returnEvent.pointsArray = pointsArray;
				}
				
				returnEvent.cameraJson = cameraJson;
				// Replaces the empty default array, possibly with null, which getPartId tolerates.
				returnEvent.partIds = partIds;

				return returnEvent;
			}

			/**
			 * Returns a one-element partIds array and leaves cameraJson null; the caller decides
			 * whether to post it.
			 */
			public static FromViewer createObjectSelected(long objectId) {
				FromViewer returnEvent = new FromViewer(ACTION.ObjectSelected);
				returnEvent.partIds = new long[]{objectId};
				return returnEvent;
		    }

			/**
			 * This is the path postObjectSelectedEvent on the camera event uses. The given arrays
			 * replace the empty defaults as they are, including null.
			 */
			public static void postObjectSelected(long[] partIds, long[] hiddenPartsIds, long[] isolatePartsIds, String cameraJson) {
		        FromViewer fromViewer = new FromViewer(ACTION.ObjectSelected);
		        fromViewer.partIds = partIds;
		        fromViewer.isolatePartsIds = isolatePartsIds;
		        fromViewer.hiddenPartsIds = hiddenPartsIds;
		        fromViewer.cameraJson = cameraJson;
		        LmvViewerBus.getBus().post(fromViewer);
		    }
			
		}
		
		/**
		 * Commands into the viewer. Only the helpers below post directly, and of them only
		 * RemoveMarkupPinById carries a pin id.
		 */
		public static class ToViewer extends PinEvent<ToViewer.ACTION> {
			//Marker data
			public static enum PIN_TYPE { PointOnly, PartOnly, PartWPoint, SVG};
			public static enum ACTION
			{
				AddMarkupPinAtSelection,
				SelectMarkupPinById,
				ClearMarkupPinSelection,
				ClearMarkupSvg,
				DeselectMarkupTool,
				RemoveMarkupPinById,
				RemoveAllPins,
				HidePin,
				ShowPin,
				HideAllPins,
				ShowAllPins,
				GetSelectedPin,
				AddMarkupPin
				
			};
			
			/**
			 * Classification is derived from partIds and pointsArray only. For example, partIds
			 * {9} with points gives PartWPoint, partIds {9} without points gives PartOnly, and no
			 * parts with points gives PointOnly. partIds {-1} counts as no part because getPartId
			 * returns NO_PART. No parts and no points fall through to SVG.
			 */
			public PIN_TYPE getPinType() {
				if(partIds != null && partIds.length > 0 &&  getPartId() != NO_PART) { //ignore NO_PART that is also pass in partIds list
					if(pointsArray != null && pointsArray.length > 0) {// local position
						return PIN_TYPE.PartWPoint;
					}else {
						return PIN_TYPE.PartOnly;
					}
				}else { //no part
					if(pointsArray != null && pointsArray.length > 0) {// point
						return PIN_TYPE.PointOnly;
					}else {				
						return PIN_TYPE.SVG;
						
					}
				}
			}
			
			public ToViewer(ACTION action) {
				super(action);
			}
			public ToViewer(ACTION action, int pinId) {
				super(action, pinId);
			}
			
			public static void postClearMarkupSvg() {
				ToViewer toViewer = new ToViewer(ACTION.ClearMarkupSvg);
				LmvViewerBus.getBus().post(toViewer);
			}
			
			public static void postDeselectMarkupTool() {
				ToViewer toViewer = new ToViewer(ACTION.DeselectMarkupTool);
				LmvViewerBus.getBus().post(toViewer);
			}
			
			public static void postShowAllPins() {
				ToViewer toViewer = new ToViewer(ACTION.ShowAllPins);
				LmvViewerBus.getBus().post(toViewer);
			}
			
			public static void postHideAllPins() {
				ToViewer toViewer = new ToViewer(ACTION.HideAllPins);
				LmvViewerBus.getBus().post(toViewer);
			}
			
			public static void postClearMarkupPinSelection() {
				ToViewer toViewer = new ToViewer(ACTION.ClearMarkupPinSelection);
				LmvViewerBus.getBus().post(toViewer);
			}
			
			/**
			 * The pinId travels in the inherited field, so subscribers read it from there.
			 */
			public static void postRemoveMarkupPinById(int pinId) {
				ToViewer toViewer = new ToViewer(ACTION.RemoveMarkupPinById, pinId);
				LmvViewerBus.getBus().post(toViewer);
			}

		}
			
	}

	/**
	 * It has a single action; isPaperSheet is the only payload.
	 */
	public static class LoadCompleteEvent implements Serializable {
		public static enum ACTION { OnLmvLoadComplete };
		public final ACTION action;
		public boolean isPaperSheet;
		
		public LoadCompleteEvent(ACTION action, boolean isPaperSheet) {
			this.action = action;
			this.isPaperSheet= isPaperSheet;
		}
		
		public static void postLoadComplete(boolean isPaperSheet) {
			LmvViewerBus.getBus().post(new LoadCompleteEvent(ACTION.OnLmvLoadComplete, isPaperSheet));
		}

	}


	/**
	 * A reset leaves focalLength at 0.0, so subscribers must tell the cases apart by action and
	 * not by the value.
	 */
	public static class FocalLengthEvent implements Serializable {
		public static enum ACTION { FocalLengthChanged, FocalLengthReset };
		public final ACTION action;
		public double focalLength;
		
		public FocalLengthEvent(ACTION action) {
			this.action = action;
		}

		public FocalLengthEvent(ACTION action, double focalLength) {
			this.action = action;
			this.focalLength = focalLength;
			
		}

		public static void postFocalLengthChanged(double newFocalLength) {
			LmvViewerBus.getBus().post(new FocalLengthEvent(ACTION.FocalLengthChanged, newFocalLength));
		}

		public static void postFocalLengthReset() {
			LmvViewerBus.getBus().post(new FocalLengthEvent(ACTION.FocalLengthReset));
		}

	}


	/**
	 * DisableWalkthrough leaves walking and isEmbedded false. Only WalkStatusChanged fills them.
	 */
	public static class WalkthroughEvent implements Serializable {
		public static enum ACTION { DisableWalkthrough, WalkStatusChanged};
		public final ACTION action;
		public boolean walking;
		public boolean isEmbedded;
		
		public WalkthroughEvent(ACTION action) {
			this.action = action;
		}

		public static void postDisableWalkthrough() {
			LmvViewerBus.getBus().post(new WalkthroughEvent(ACTION.DisableWalkthrough));
		}

		/**
		 * Chains to the single-argument constructor so that action is assigned once, then adds the
		 * two flags.
		 */
		public WalkthroughEvent(ACTION action, boolean walking, boolean isEmbedded) {
			this(action);
			this.walking = walking;
			this.isEmbedded = isEmbedded;
		}

		public static void postWalkStatusChanged(boolean walking, boolean embedded) {
			LmvViewerBus.getBus().post(new WalkthroughEvent(ACTION.WalkStatusChanged, walking, embedded));
		}

	}

	/**
	 * All fields are final, so the event cannot change after it is posted.
	 */
	public static class LayerInteractionEvent implements Serializable {
		public static enum ACTION { LayerTapped };
		public final ACTION action;
		public final long layerId;
		
		public LayerInteractionEvent(ACTION action, long layerId) {
			this.action = action;
			this.layerId = layerId;
		}
		
		public static void postLayerTapped(long layerId) {
			LmvViewerBus.getBus().post(new LayerInteractionEvent(ACTION.LayerTapped, layerId));
		}
	}

	
	public static class PartInteractionEvent implements Serializable {
		public static enum ACTION { PartTapped };
		public final ACTION action;
		public final EventOrigin origin;
		public final long partId;
		
		public PartInteractionEvent(ACTION action, EventOrigin origin, long partId) {
			this.action = action;
			this.origin = origin;
			this.partId = partId;
		}
		
		/**
		 * Always tags the tap with the ViewerCore origin. Any other origin requires the
		 * constructor.
		 */
		public static void postPartTapped(long partId) {
			LmvViewerBus.getBus().post(new PartInteractionEvent(ACTION.PartTapped, EventOrigin.ViewerCore, partId));
		}
		
	}

	/**
	 * Used in two steps. PromptTextMarkup posts the tap coordinates, and AddTextMarkup reuses them
	 * together with the entered text. Neither helper sets color or size, so they stay 0.
	 */
	public static class TextMarkupEvent implements Serializable {
		public static enum ACTION { PromptTextMarkup, AddTextMarkup};
		public final ACTION action;
		public AnalyticsSuperProperties coordinates;
		public int color;
		public int size;
		public String text;

		public TextMarkupEvent(ACTION action) {
			this.action = action;
		}


		/**
		 * The two doubles are wrapped in an AnalyticsSuperProperties object, and that object is
		 * the only payload of the prompt.
		 */
		public static void postPromptTextMarkup(double x_up,  double y_up) {
			TextMarkupEvent evt = new TextMarkupEvent(ACTION.PromptTextMarkup);
			evt.coordinates = new AnalyticsSuperProperties(x_up, y_up);
			LmvViewerBus.getBus().post(evt);
		}

		private static final long serialVersionUID = 8829392066696208605L;

		/**
		 * Reads i.coordinates directly, so i must not be null. The new event holds the same
		 * coordinates object reference as the prompt event.
		 */
		public static void postAddTextMarkup(TextMarkupEvent i, String markupPrompterText) {
			TextMarkupEvent evt = new TextMarkupEvent(ACTION.AddTextMarkup);
			evt.coordinates = i.coordinates; //copy coordinates position;
			evt.text = markupPrompterText; //use text provided
			LmvViewerBus.getBus().post(evt);
		}
	}

	/**
	 * Each helper sets only the fields for its action, and every other field keeps its Java
	 * default.
	 */
	public static class MarkupEvent implements Serializable {
		public static enum ACTION { Start, ChangeSize, ChangeColor, ChangeTool, Undo, Redo, MarkupChanged, ClearUndo, 
		                            ConvertToSvg, ConvertedToSvg, SetTouchHandling, RestoreTouchHandling };
		public final ACTION action;
		public int size; //size of tool changed
		public int color; //color changed event
		public String webGLMarkupToolType;
		public int brushSizesIndex;
		public String markupSvgPath;
		public String cameraJson;
		public String screenshotPath;
		public boolean hasUndo;
		public boolean hasRedo;

		public MarkupEvent(ACTION action) {
			this.action = action;
		}

		public static void postStart() {
			MarkupEvent evt = new MarkupEvent(ACTION.Start);
			LmvViewerBus.getBus().post(evt);
		}

		/**
		 * Sends both the index into the brush size list and the resulting size, so a subscriber
		 * does not have to map one to the other.
		 */
		public static void postChangeSize(int brushSizesIndex, int size) {
			MarkupEvent evt = new MarkupEvent(ACTION.ChangeSize);
			evt.size = size;
			evt.brushSizesIndex = brushSizesIndex;
			LmvViewerBus.getBus().post(evt);
		}

		public static void postChangeColor(int color) {
			MarkupEvent evt = new MarkupEvent(ACTION.ChangeColor);
			evt.color = color;
			LmvViewerBus.getBus().post(evt);
		}

		public static void postChangeTool(String toolType) {
			MarkupEvent evt = new MarkupEvent(ACTION.ChangeTool);
			evt.webGLMarkupToolType = toolType;
			LmvViewerBus.getBus().post(evt);
		}

		public static void postUndo() {
			LmvViewerBus.getBus().post(new MarkupEvent(ACTION.Undo));
		}

		public static void postRedo() {
			LmvViewerBus.getBus().post(new MarkupEvent(ACTION.Redo));
		}

		/**
		 * Reports whether undo and redo are currently available.
		 */
		public static void postMarkupChanged(boolean hasUndo, boolean hasRedo) {
			MarkupEvent evt = new MarkupEvent(ACTION.MarkupChanged);
			evt.hasUndo = hasUndo;
			evt.hasRedo = hasRedo;
			LmvViewerBus.getBus().post(evt);

		}

		public static void postClearUndo() {
			LmvViewerBus.getBus().post(new MarkupEvent(ACTION.ClearUndo));
		}

		public static void postConvertToSvg() {
			LmvViewerBus.getBus().post(new MarkupEvent(ACTION.ConvertToSvg));
		}

		/**
		 * Reply to ConvertToSvg that carries the SVG path, the camera JSON and the screenshot path
		 * together.
		 */
		public static void postConvertedToSvg(String markupSvgPath, String cameraJson, String screenshotPath) {
			MarkupEvent evt = new MarkupEvent(ACTION.ConvertedToSvg);
			evt.markupSvgPath = markupSvgPath;
			evt.cameraJson = cameraJson;
			evt.screenshotPath = screenshotPath;
			LmvViewerBus.getBus().post(evt);
		}
		
		public static void postSetTouchHandling() {
			LmvViewerBus.getBus().post(new MarkupEvent(ACTION.SetTouchHandling));			
		}
		
		public static void postRestoreTouchHandling(){
			LmvViewerBus.getBus().post(new MarkupEvent(ACTION.RestoreTouchHandling));
			
		}

		private static final long serialVersionUID = -7392008544585839432L;
	}
	
	/**
	 * RequestSnapshot and SnapshotTaken form a request and reply pair. Settings actions carry
	 * units, angle, precision or hasTopology, and only one of them is filled per event.
	 */
	public static class MeasureEvent implements Serializable {
		public static enum ACTION {
			SelectMeasureTool, //to select measure tool 
			
			ClearMeasurement, //clear the current measurement
			ClearMeasurementAndReactivateTool, //clear the measurement and reactivate the measure tool
			DeselectMeasureTool, //to deselect measure tool
			MeasurementAnchorAdded,
			MeasurementResultChanged,
			RequestSnapshot, //pass "back" snapshot path on SnapshotTaken

			SnapshotTaken,
			SetUnits,
			SetAngle,
			SetPrecision,
			HasTopology};
		
		public final ACTION action;
		public String units;
		public String angle;
		public int precision; //number of decimal points
		public String snapshotPath;
		public boolean hasTopology;
		/**
		 * Set only by the SelectMeasureTool and ClearMeasurementAndReactivateTool helpers,
		 * otherwise null.
		 */
		public static enum MeasureTool { MeasureToolDistance, MeasureToolAngle, MeasureToolArea }
		public  MeasureTool measureTool;
		
		public MeasureEvent(ACTION action) {
			this.action = action;
		}
		
		private static final long serialVersionUID = 3582813511443414399L;

		// Requests a snapshot; the path comes back with a "snapshot taken" event
		public static void postRequestSnapshot() {
			LmvViewerBus.getBus().post(new MeasureEvent(ACTION.RequestSnapshot));
		}

		// Posts a "snapshot taken" event carrying the snapshot path
		public static void postSnapshotTaken(String path) {
			MeasureEvent evt = new MeasureEvent(ACTION.SnapshotTaken);
			evt.snapshotPath = path;
			LmvViewerBus.getBus().post(evt);
		}
		
		public static void postDeselectMeasureTool() {
			LmvViewerBus.getBus().post(new MeasureEvent(ACTION.DeselectMeasureTool));
		}
		
		public static void postSelectMeasureTool(MeasureTool measureTool) {
			MeasureEvent evt =new MeasureEvent(ACTION.SelectMeasureTool);
			evt.measureTool = measureTool;
			LmvViewerBus.getBus().post(evt);
		}

		public static void postClearMeasurement() {
			LmvViewerBus.getBus().post(new MeasureEvent(ACTION.ClearMeasurement));
		}
		
		/*
		 * Clears the current measurement and reactivates the given measure tool
		 */
		public static void postClearMeasurementAndReactivateTool(MeasureTool measureTool) {
			MeasureEvent evt =new MeasureEvent(ACTION.ClearMeasurementAndReactivateTool);
			evt.measureTool = measureTool;
			LmvViewerBus.getBus().post(evt);
		}

		public static void postSetUnits(String units) {
			MeasureEvent evt = new MeasureEvent(ACTION.SetUnits);
			evt.units = units;
			LmvViewerBus.getBus().post(evt);
		}

		public static void postSetAngle(String angle) {
			MeasureEvent evt = new MeasureEvent(ACTION.SetAngle);
			evt.angle = angle;
			LmvViewerBus.getBus().post(evt);
		}

		public static void postSetPrecision(int newPrecision) {
			MeasureEvent evt = new MeasureEvent(ACTION.SetPrecision);
			evt.precision = newPrecision;
			LmvViewerBus.getBus().post(evt);
		}
		
		public static void postHasTopology(boolean hasTopology) {
			MeasureEvent evt = new MeasureEvent(ACTION.HasTopology);
			evt.hasTopology = hasTopology;
			LmvViewerBus.getBus().post(evt);
		}
		
		public static void postMeasurementResultChanged() {
			LmvViewerBus.getBus().post(new MeasureEvent(ACTION.MeasurementResultChanged));
		}

		public static void postMeasurementAnchorAdded() {
			LmvViewerBus.getBus().post(new MeasureEvent(ACTION.MeasurementAnchorAdded));
		}


	}
	
	/**
	 * Returns the same instance as getInstance.
	 */
	public static LmvViewerBus getBus() {
		return bus;
	}
	
	/**
	 * Assigned when the class initializes. The first getBus call from a nested helper triggers
	 * that initialization, so the helpers never see null.
	 */
	private static LmvViewerBus bus = new LmvViewerBus();
	/**
	 * Private, so the only instance is the static bus. Otto's single-argument constructor enforces
	 * the main thread, so registration and posting are expected there.
	 */
	private LmvViewerBus() {
		super(TAG);
	}
	public static LmvViewerBus getInstance() {
		return bus;
	}
}

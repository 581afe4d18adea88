/*
 * Draws a month calendar as a 6×6×7 block of textured cubes on a GL canvas. A vertical drag turns
 * the whole block a quarter turn, and a tap opens the tapped row into a scrolling agenda list.
 * onMeasure derives the cell sizes. The first onSizeChanged builds the cubes, column flippers,
 * four CalendarGrid faces and the CubeAnimator, and later size changes only reshape them. The
 * orientation field (0–3) picks which grid is the visible face and decides how row boards and
 * hidden slices are regrouped after each turn. Day data from the CalendarController is painted
 * onto cube faces in onDataChanged, and agenda entries are copied into agendaItems for
 * AgendaAdapter, which the nested CubeListView shows in front of its own animated box.
 */
package com.elrilia.nextlauncher.widget.calendar;

import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.provider.CalendarContract;
import android.provider.Settings;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.graphics.TextureManager;
import com.go.gl.graphics.TextureShader;
import com.go.gl.view.GLFrameLayout;
import com.go.gl.view.GLLayoutInflater;
import com.go.gl.view.GLLinearLayout;
import com.go.gl.view.GLView;
import com.go.gl.widget.GLAdapterView;
import com.go.gl.widget.GLListView;
import com.elrilia.nextlauncher.widget.calendar.events.CalendarController;
import com.elrilia.nextlauncher.widget.calendar.model.DayCell;
import com.elrilia.nextlauncher.widget.calendar.model.DayInfo;
import com.elrilia.nextlauncher.widget.calendar.settings.WidgetSettings;
import com.elrilia.nextlauncher.widget.calendar.settings.WidgetSettingsManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The agenda item-click, flip-state, animator and cube callbacks are all wired to objects created
 * during buildCubes, so none of them can reach this view before the first size change.
 */
public class CalendarMatrixView extends GLFrameLayout implements GLAdapterView.OnItemClickListener, FlipStateListener, CubeAnimatorListener, CubeListener {
	/**
	 * Subtracted from each cell size to get the cube base sizes; at 0 the base sizes equal the
	 * absolute cell sizes.
	 */
	private static final float BASE_MARGIN = 0.0f;

	/**
	 * Used only by onMeasure when the spec leaves the size open; the absolute values give a 406 by
	 * 270 default (58×7 by 45×6).
	 */
	private static final float DEFAULT_CELL_WIDTH = 58.0f;
	private static final float DEFAULT_CELL_HEIGHT = -45.0f;

	/**
	 * Number of cube faces the block can turn to; orientation always wraps modulo this value.
	 */
	private static final int NUM_STATES = 4;
	private static final int NUM_ROWS = 6;
	private static final int NUM_COLUMNS = 7;

	/**
	 * Bit in touchFlags meaning the touched cell is currently shown pressed.
	 */
	static final int TOUCH_FLAG_PRESSED = 0x00004000;

	/**
	 * Bit in touchFlags meaning a down event arrived and the 90 ms tap check is still pending.
	 */
	static final int TOUCH_FLAG_PREPRESSED = 0x02000000;

	private TextureBatch textureBatch;
	private FlipController flipController;
	private CalendarGrid topFace;
	private CalendarGrid rightFace;
	private CalendarGrid bottomFace;
	private CalendarGrid leftFace;
	CubeAnimator cellAnimator;
	private ItemGroupsHolder itemGroupsHolder;
	private float cellWidthBase;
	private float cellHeightBase;
	private float cellDepthBase;
	/**
	 * Signed cell sizes set in onMeasure: width is positive, height and depth are negative, so
	 * pixel maths throughout takes Math.abs of them.
	 */
	float cellWidth;
	float cellHeight;
	float cellDepth;
	AgendaAdapter adapter;
	/**
	 * Backing list of the agenda adapter; it is refilled with clear and addAll so the adapter
	 * keeps the same instance. It stays null until buildListLayout runs.
	 */
	List agendaItems;
	int touchFlags;
	CalendarController controller;
	private boolean weekMode;
	String dateFormat;
	private int widgetId;
	private boolean residentTextures;
	private int contentWidth;
	private int contentHeight;
	private SelectionListener listener;
	CalendarTheme theme;
	private ClickRunnable pendingClickRunnable;
	private UnsetPressedStateRunnable unsetPressedStateRunnable;
	private boolean flipping;
	private float downX;
	private float downY;
	private Cube selectedCube;
	/**
	 * Indexed as 6 layers × 6 rows × 7 columns; the layer index sets the depth offset, so layer 0
	 * is the front face at rest.
	 */
	private Cube[][][] cubes = new Cube[NUM_ROWS][NUM_ROWS][NUM_COLUMNS]; // layer, row, column
	private PageFlipper[] columnViews = new PageFlipper[NUM_COLUMNS]; // one flipper per column
	private CalendarBoard[] rowViews = new CalendarBoard[NUM_ROWS]; // one board per row
	/**
	 * Five groups holding the slices that are not the current visible face; updateFaces refills
	 * them after each turn.
	 */
	private ItemGroup[] sideViews = new ItemGroup[NUM_ROWS - 1]; // cube layers behind the visible face
	/**
	 * 0 shows topFace, 1 rightFace, 2 bottomFace, 3 leftFace.
	 */
	private int orientation = 0;
	private boolean monthMode = true;
	/**
	 * -100 means no month change is pending; see applyPendingAction.
	 */
	int pendingAction = -100;
	private boolean initialized = false;
	private boolean introShown = false;
	private CheckForTapRunnable checkForTapRunnable = null;
	int selectedColumn = 0;
	int selectedRow = 0;
	private int touchSlop = 0;
	/**
	 * Receives messages 0 and 1 posted by onStateChanged and onFlipBackward.
	 */
	private Handler refreshHandler = new MatrixViewHandler(this);
	private CubeListView cubeListView;

	// placeholder shown when there are no events
	private GLLinearLayout noAgendaView;
	private ScalableTextView noAgendaText;

	/**
	 * The list and empty-hint views are created here but only added to the layout by
	 * buildListLayout. refreshDateFormat runs while monthMode is still true, so it does not touch
	 * the adapter, which does not exist yet.
	 */
	public CalendarMatrixView(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);
		cubeListView = new CubeListView(this, getContext());
		cubeListView.setDivider(null);
		cubeListView.setVisible(false);
		noAgendaView = (GLLinearLayout) GLLayoutInflater.from(context).inflate(
				R.layout.no_agenda, null);
		noAgendaText = (ScalableTextView) noAgendaView
				.findViewById(R.id.no_agenda_events);
		noAgendaView.setVisible(false);
		refreshDateFormat();
		touchSlop = getTouchSlop();
	}

	public void setWidgetId(int widgetId) {
		this.widgetId = widgetId;
	}

	public void setResidentTextures(boolean flag) {
		this.residentTextures = flag;
	}

	/**
	 * Forwards straight to the controller, so setController must be called first.
	 */
	public void setWeekMode(boolean weekMode) {
		this.weekMode = weekMode;
		controller.setWeekMode(this.weekMode);
	}

	public void setController(CalendarController controller) {
		this.controller = controller;
	}

	public void setListener(SelectionListener listener) {
		this.listener = listener;
	}

	/**
	 * Must be set before the first size change, because buildCubes and initCubeRenderer read
	 * colours and resources from the theme.
	 */
	public void setTheme(CalendarTheme source) {
		theme = source;
		if (noAgendaText != null) {
			noAgendaText.setTextColor(theme.getTitleTextColor());
		}
	}

	public CalendarMatrixView(Context context) {
		this(context, null);
	}

	public CalendarMatrixView(Context context, AttributeSet attr) {
		this(context, attr, 0);
	}

	/**
	 * Re-reads the system date format; only in agenda mode is the adapter told to redraw its rows
	 * with it.
	 */
	public void refreshDateFormat() {
		dateFormat = Settings.System.getString(getContext()
				.getContentResolver(), Settings.System.DATE_FORMAT);
		// reload agenda when date format changed
		if (!monthMode) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Static bridge used by CubeListView.updateCubeSize to give the list and the hint the height
	 * of the box.
	 */
	static void updateListHeight(CalendarMatrixView view, int height) {
		view.setListHeight(height);
	}

	/**
	 * The hint receives the list's own LayoutParams object, so both keep the same height, gravity
	 * and margins.
	 */
	private void setListHeight(int height) {
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) cubeListView
				.getLayoutParams();
		layoutParams.height = height;
		cubeListView.setLayoutParams(layoutParams);
		noAgendaView.setLayoutParams(layoutParams);
	}

	static void initListLayout(CalendarMatrixView view, int height) {
		view.buildListLayout(height);
	}

	/**
	 * Called once from CubeListView.initCubeRenderer. It clears all children, then adds the list
	 * and then the hint, which is therefore drawn over the list. Both sit at the bottom with 4 px
	 * side margins, and a fresh agendaItems list and adapter are created and bound here.
	 */
	private void buildListLayout(int height) {
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, height);
		layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		layoutParams.leftMargin = 4;
		layoutParams.rightMargin = 4;
		removeAllViews();
		addView(cubeListView, layoutParams);
		addView(noAgendaView, layoutParams);
		agendaItems = new ArrayList();
		adapter = new AgendaAdapter(this, getContext(), agendaItems);
		cubeListView.setAdapter(adapter);
		cubeListView.setOnItemClickListener(this);
		cubeListView.setOnScrollListener(new EmptyScrollListener(this));
	}

	@Override
	public void onItemClick(GLAdapterView parent, GLView v, int index, long id) {
		DayInfo item = adapter.getEntry(index);
		if (item.selected)
			return;

		Intent intent;

		if (item.instanceId == -100L) {
			intent = new Intent(Intent.ACTION_EDIT);
			intent.setType("vnd.android.cursor.item/event");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// A new event starts now and ends one hour later, e.g. a start of T ms gives an end of
			// T + 3,600,000.
			long startMillis = System.currentTimeMillis();
			intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startMillis);
			intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, startMillis + DateUtils.HOUR_IN_MILLIS);
			try {
				getContext().startActivity(intent);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		} else {
			// Produces the Events content URI with the event id appended as the last path segment.
			Uri uri = ContentUris.withAppendedId(
					CalendarContract.Events.CONTENT_URI,
					item.eventId);
			intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, item.startMillis);
			intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, item.endMillis);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				getContext().startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reshapes the already built cubes after a size change. The first cube is resized to the new
	 * base size, then updateFrom is called for every other cube with its column, row and layer
	 * offsets. With cells 58 by -45, cube [2][3][4] gets offsets (232, -135, -90). Afterwards the
	 * flippers, animator, batch positions and list box are all updated to the new sizes.
	 */
	private void refreshCubes() {
		cubes[0][0][0].resize(cellWidthBase, cellHeightBase, cellDepthBase);
		Cube first = cubes[0][0][0];
		for (int i = 0; i < cubes.length; i++) {
			for (int j = 0; j < cubes[i].length; j++) {
				for (int k = 0; k < cubes[i][j].length; k++) {
					if (i == 0 && j == 0 && k == 0)
						continue;
					Cube cube = cubes[i][j][k];
					if (cube != null) {
						float offsetX = cellWidth * k;
						float offsetY = cellHeight * j;
						float offsetZ = cellDepth * i;
						first.updateFrom(cube, offsetX, offsetY, offsetZ);
					}
				}
			}
		}
		first.removeExtraVertices();

		// 2.5 cells is the middle of the six-cell height and depth, e.g. -112.5 for -45 px cells,
		// so columns turn about the block's centre.
		float pivotY = cellHeight * 2.5f;
		float pivotZ = cellDepth * 2.5f;
		for (int i = 0; i < columnViews.length; i++) {
			columnViews[i].setPivot(pivotY, pivotZ);
			columnViews[i].applyBaseRotation();
		}

		cellAnimator.setCellSize(cellWidth, cellHeight, cellDepth);
		// In agenda mode the opened row board gets a tilt offset of selectedRow × -cellHeight (row
		// 2 with -45 px cells gives 90), and the other boards are rescaled.
		if (!monthMode) {
			for (int i = 0; i < rowViews.length; i++) {
				if (i != selectedRow) {
					rowViews[i].applyScaleToPages();
				} else {
					float offset = selectedRow * -cellHeight;
					rowViews[i].applyTiltOffset(offset);
				}
			}
		}

		textureBatch.refreshPositions();
		cubeListView.updateCubeSize();
		invalidate();
		cubeListView.invalidate();
		// In agenda mode the list is refreshed on a later pass so it uses the new sizes.
		if (!monthMode) {
			post(new ListRefreshRunnable(this));
		}
	}

	/**
	 * The order matters: the texture batch must exist before any cube, and the first cube is split
	 * into all others before faces, flippers and boards can reference them. split may return null,
	 * and those slots are skipped in the first pass.
	 */
	private void buildCubes() {
		textureBatch = new TextureBatch(getContext(), widgetId, theme.getCalendarBgRes(), residentTextures);
		cubes[0][0][0] = new Cube(textureBatch, cellWidthBase, cellHeightBase, cellDepthBase, theme);
		cubes[0][0][0].setListener(this);
		Cube first = cubes[0][0][0];
		textureBatch.addLayer0Object(first);
		// Each other cube is cut from the first at its column, row and layer offset, e.g.
		// [1][2][3] at (3×cellWidth, 2×cellHeight, 1×cellDepth).
		for (int i = 0; i < cubes.length; i++) {
			for (int j = 0; j < cubes[i].length; j++) {
				for (int k = 0; k < cubes[i][j].length; k++) {
					if (i == 0 && j == 0 && k == 0)
						continue;
					Cube cube = first.split(cellWidth * k, cellHeight * j, cellDepth * i, i, j, k);
					cubes[i][j][k] = cube;
					if (cube != null) {
						cubes[i][j][k].setListener(this);
						textureBatch.addLayer0Object(cube);
					}
				}
			}
		}
		first.removeExtraVertices();

		// Layers 1 to 3 receive the same cubes in other traversal orders. Layer 1 walks rows from
		// top with layers from back (5) to front, layer 2 walks layers and rows from the back, and
		// layer 3 walks rows from the bottom with layers from the front.
		for (int i = 0; i < cubes[0].length; i++) {
			for (int j = cubes.length - 1; j >= 0; j--) {
				for (int k = 0; k < cubes[j][i].length; k++) {
					Cube cube = cubes[j][i][k];
					textureBatch.addLayer1Object(cube);
				}
			}
		}

		for (int i = cubes.length - 1; i >= 0; i--) {
			for (int j = cubes[i].length - 1; j >= 0; j--) {
				for (int k = 0; k < cubes[i][j].length; k++) {
					Cube cube = cubes[i][j][k];
					textureBatch.addLayer2Object(cube);
				}
			}
		}

		for (int i = NUM_ROWS - 1; i >= 0; i--) {
			for (int j = 0; j < NUM_ROWS; j++) {
				for (int k = 0; k < cubes[j][i].length; k++) {
					Cube cube = cubes[j][i][k];
					textureBatch.addLayer3Object(cube);
				}
			}
		}
		Color lightColor = theme.getLightColor();
		// Every one of the six faces of each cube starts in the theme's light colour.
		for (int i = 0; i < cubes.length; i++) {
			for (int j = 0; j < cubes[i].length; j++) {
				for (int k = 0; k < cubes[i][j].length; k++) {
					Cube cube = cubes[i][j][k];
					if (cube != null) {
						for (int l = 0; l < 6; l++) {
							cube.setFaceColor(l, lightColor);
						}
					}
				}
			}
		}

		float pivotY = cellHeight * 2.5f;
		float pivotZ = cellDepth * 2.5f;
		// Each of the seven column flippers holds the 36 cubes of its column (6 layers × 6 rows)
		// and turns them about the block's centre.
		for (int i = 0; i < columnViews.length; i++) {
			columnViews[i] = new PageFlipper(textureBatch, this, pivotY, pivotZ);
			for (int j = 0; j < cubes.length; j++) {
				for (int k = 0; k < cubes[j].length; k++) {
					Cube cube = cubes[j][k][i];
					columnViews[i].addPage(cube);
				}
			}
		}

		flipController = new FlipController(textureBatch, this, columnViews);
		flipController.setStateListener(this);

		// The four grids are the four side slices the block can show. topFace is layer 0 row by
		// row, 42 cells whose index i = row × 7 + column matches the cell index used in
		// onDataChanged.
		topFace = new CalendarGrid(0, this);
		for (int i = 0; i < cubes[0].length; i++) {
			for (int j = 0; j < cubes[0][i].length; j++) {
				topFace.addCell(cubes[0][i][j]);
			}
		}

		// rightFace is row 0 of every layer, taken from the back layer to the front.
		rightFace = new CalendarGrid(1, this);
		for (int i = cubes.length - 1; i >= 0; i--) {
			for (int j = 0; j < cubes[i][0].length; j++) {
				rightFace.addCell(cubes[i][0][j]);
			}
		}

		// bottomFace is layer 5 with its rows taken from the bottom up.
		bottomFace = new CalendarGrid(2, this);
		for (int i = cubes[5].length - 1; i >= 0; i--) {
			for (int j = 0; j < cubes[5][i].length; j++) {
				bottomFace.addCell(cubes[5][i][j]);
			}
		}

		// leftFace is row 5 of every layer, taken from the front layer to the back.
		leftFace = new CalendarGrid(3, this);
		for (int i = 0; i < cubes.length; i++) {
			for (int j = 0; j < cubes[i][5].length; j++) {
				leftFace.addCell(cubes[i][5][j]);
			}
		}

		for (int i = 0; i < rowViews.length; i++) {
			rowViews[i] = new CalendarBoard(mContext, widgetId, theme);
		}

		for (int i = 0; i < sideViews.length; i++) {
			sideViews[i] = new ItemGroup(textureBatch);
		}

		// updateFaces needs the row boards and side groups created just above.
		updateFaces();

		// The animator, the group holder and the list box come last because they read the finished
		// boards and the cell sizes. initCubeRenderer also builds the list layout and the adapter.
		cellAnimator = new CubeAnimator(this, cubeListView, rowViews, cellWidth, cellHeight, cellDepth, controller);
		cellAnimator.setListener(this);
		itemGroupsHolder = new ItemGroupsHolder(this, sideViews);
		textureBatch.rebuildBuffers();
		cubeListView.initCubeRenderer();
		// At rest only the visible face is drawn: the side groups and the other faces start
		// hidden.
		itemGroupsHolder.setGroupsVisible(false);
		updateFaceState(false, false);
	}

	/**
	 * Shows or hides the faces around the current one. reversed passes the index one step back,
	 * (orientation + 3) % 4, e.g. orientation 0 reversed gives 3.
	 */
	private void updateFaceState(boolean visible, boolean reversed) {
		switch (orientation) {
		case 0:
			topFace.setOtherFacesVisible(reversed ? 3 : 0, visible);
			break;
		case 1:
			rightFace.setOtherFacesVisible(reversed ? 0 : 1, visible);
			break;
		case 2:
			bottomFace.setOtherFacesVisible(reversed ? 1 : 2, visible);
			break;
		case 3:
			leftFace.setOtherFacesVisible(reversed ? 2 : 3, visible);
			break;
		}
	}

	private void setFaceVisible(boolean visible) {
		switch (orientation) {
		case 0:
			topFace.setAllVisible(visible);
			break;
		case 1:
			rightFace.setAllVisible(visible);
			break;
		case 2:
			bottomFace.setAllVisible(visible);
			break;
		case 3:
			leftFace.setAllVisible(visible);
			break;
		}
	}

	/**
	 * Rebuilds the row boards and side groups for the current orientation. Each of the six boards
	 * gets 42 cubes: one visible row together with the cubes behind it. The five side groups get
	 * the slices that are not the visible face. For example, orientation 0 shows layer 0, so the
	 * groups hold layers 1 to 5.
	 */
	private void updateFaces() {
		for (int i = 0; i < rowViews.length; i++) {
			rowViews[i].clearPages();
		}
		for (int i = 0; i < sideViews.length; i++) {
			sideViews[i].clearItems();
		}

		switch (orientation) {
		case 0:
			for (int i = 0; i < NUM_ROWS; i++) {
				for (int j = cubes.length - 1; j >= 0; j--) {
					for (int k = 0; k < cubes[j][i].length; k++) {
						rowViews[i].addPage(cubes[j][i][k]);
					}
				}
				rowViews[i].setColumnOffset(0);
			}

			for (int i = 0; i < sideViews.length; i++) {
				for (int j = 0; j < NUM_ROWS; j++) {
					for (int k = 0; k < NUM_COLUMNS; k++) {
						sideViews[i].addItem(cubes[i + 1][j][k]);
					}
				}
			}
			break;

		// Board row r takes layer 5 - r with its rows reversed; the side groups take rows 1 to 5,
		// since rightFace is row 0.
		case 1: {
			int row = 0;
			int layer = NUM_ROWS - 1;
			for (; row < NUM_ROWS; row++, layer--) {
				for (int i = cubes[layer].length - 1; i >= 0; i--) {
					for (int j = 0; j < cubes[layer][i].length; j++) {
						rowViews[row].addPage(cubes[layer][i][j]);
					}
				}
				rowViews[row].setColumnOffset(1);
			}

			for (int i = 0; i < sideViews.length; i++) {
				for (int j = 0; j < NUM_ROWS; j++) {
					for (int k = 0; k < NUM_COLUMNS; k++) {
						sideViews[i].addItem(cubes[j][i + 1][k]);
					}
				}
			}
			break;
		}

		// Board row r takes row 5 - r across every layer; the side groups take layers 0 to 4,
		// since bottomFace is layer 5.
		case 2: {
			int row = 0;
			int rowIndex = NUM_ROWS - 1;
			for (; row < NUM_ROWS; row++, rowIndex--) {
				for (int i = 0; i < cubes.length; i++) {
					for (int j = 0; j < cubes[i][rowIndex].length; j++) {
						rowViews[row].addPage(cubes[i][rowIndex][j]);
					}
				}
				rowViews[row].setColumnOffset(2);
			}

			for (int i = 0; i < sideViews.length; i++) {
				for (int j = 0; j < NUM_ROWS; j++) {
					for (int k = 0; k < NUM_COLUMNS; k++) {
						sideViews[i].addItem(cubes[i][j][k]);
					}
				}
			}

			break;
		}

		// Board row i takes layer i row by row; the side groups take rows 0 to 4, since leftFace
		// is row 5.
		case 3:

			for (int i = 0; i < NUM_ROWS; i++) {
				for (int j = 0; j < cubes[i].length; j++) {
					for (int l = 0; l < cubes[i][j].length; l++) {
						rowViews[i].addPage(cubes[i][j][l]);
					}
				}
				rowViews[i].setColumnOffset(3);
			}

			for (int i = 0; i < sideViews.length; i++) {
				for (int j = 0; j < NUM_ROWS; j++) {
					for (int k = 0; k < NUM_COLUMNS; k++) {
						sideViews[i].addItem(cubes[j][i][k]);
					}
				}
			}
			break;
		}
		// The draw layer chosen for the batch is the orientation number itself.
		textureBatch.drawLayer(orientation, false);
	}

	/**
	 * -100 is ignored. -1 asks the controller for the previous month, 0 for today and 1 for the
	 * next month. Any value except -100 is then stored and the listener is marked busy.
	 */
	private void applyPendingAction(int action) {
		switch (action) {
		case -100:
			return;
		case -1:
			this.controller.moveToPrevious(true);
			break;
		case 0:
			this.controller.moveToToday(true);
			break;
		case 1:
			this.controller.moveToNext(true);
		}
		this.pendingAction = action;
		if (this.listener != null)
			this.listener.setBusy(true);
	}

	/**
	 * Turns the block one face without a drag. A positive direction flips forward and steps
	 * orientation up (3 becomes 0); otherwise it flips backward and steps down (0 becomes 3).
	 * Orientation changes before the animation runs, and the controller then jumps to today with
	 * zero duration.
	 */
	public void onFlip(int direction) {
		itemGroupsHolder.setGroupsVisible(true);
		updateFaceState(true, false);
		controller.cancelDelivery();
		if (direction > 0) {
			flipController.startFlip(false);
			orientation = (orientation + 1) % NUM_STATES;
			updateFaces();
		} else {
			flipController.startFlip(true);
			orientation = (orientation - 1 + NUM_STATES) % NUM_STATES;
			updateFaces();
		}
		controller.moveToToday(true);
		controller.setDuration(0L);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	/**
	 * The children (list and hint) are drawn first, then the cubes with depth testing on. The
	 * canvas is shifted by half a cell on each axis (e.g. 29, -22.5, -22.5) and shifted back
	 * afterwards, so later drawing is not offset.
	 */
	@Override
	protected void dispatchDraw(GLCanvas canvas) {
		super.dispatchDraw(canvas);
		if (initialized) {
			canvas.setDepthEnable(true);
			float offsetx = Math.abs(cellWidth) / 2.0f;
			float offsety = cellHeight / 2.0f;
			float offsetz = cellDepth / 2.0f;
			canvas.translate(offsetx, offsety, offsetz);
			flipController.invalidateIfAnimating();
			cellAnimator.updateAnimation();
			textureBatch.draw(canvas);
			canvas.translate(-offsetx, -offsety, -offsetz);
			canvas.setDepthEnable(false);
		}
	}

	/**
	 * Building happens on the first size change because the cell sizes from onMeasure are needed.
	 * The widget's default content then decides the mode: 0 calls onLeaveMonth and 1 calls
	 * onEnterMonth, each of which toggles only when the mode differs.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (!initialized) {
			buildCubes();
			initialized = true;
			int defaultContent = WidgetSettingsManager.getInstance(mContext).getDefaultContent(widgetId);
			if (defaultContent == 0) {
				onLeaveMonth();
			} else if (defaultContent == 1) {
				onEnterMonth();
			}
		} else {
			refreshCubes();
		}
		// The texture size is applied only after onIntroStart has run once.
		if (introShown && textureBatch != null) {
			textureBatch.setTextureSize(cellWidth, -cellHeight);
		}
	}

	/**
	 * A view 406 px wide and 270 px high with no padding gives cells of 58 by -45. Children are
	 * measured at the content size, which is one row shorter than the padded area.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int defaultWidth = (int) (Math.abs(DEFAULT_CELL_WIDTH) * NUM_COLUMNS);
		int defaultHeight = (int) (Math.abs(DEFAULT_CELL_HEIGHT) * NUM_ROWS);

		int shellWidth = resolveSize(defaultWidth, widthMeasureSpec);
		int shellHeight = resolveSize(defaultHeight, heightMeasureSpec);

		if (shellWidth > 0 && shellHeight > 0) {
			int topPadding = getPaddingTop();
            int bottomPadding = getPaddingBottom();
            int leftPadding = getPaddingLeft();
            int rightPadding = getPaddingRight();
            int totalHeight = shellHeight - (topPadding + bottomPadding);
            int totalWidth = shellWidth - (leftPadding + rightPadding);
            cellWidth = totalWidth / (float) NUM_COLUMNS;
            cellHeight = -totalHeight / (float) NUM_ROWS;
            cellDepth = cellHeight;
            cellWidthBase = Math.abs(cellWidth) - BASE_MARGIN;
            cellHeightBase = Math.abs(cellHeight) - BASE_MARGIN;
            cellDepthBase = Math.abs(cellDepth) - BASE_MARGIN;

            int childCount = getChildCount();
            this.contentWidth = totalWidth;
            // totalHeight plus the negative cellHeight drops one row, e.g. 270 - 45 = 225, the
            // same five-row height as the list box.
            this.contentHeight = (int) (totalHeight + cellHeight);
            int widthSpec = View.MeasureSpec.makeMeasureSpec(contentWidth, View.MeasureSpec.EXACTLY);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(contentHeight, View.MeasureSpec.EXACTLY);
            for (int i = 0; i < childCount; i++) {
            	GLView childView = getChildAt(i);
                if (childView.getVisibility() != View.GONE) {
                    measureChildWithMargins(childView, widthSpec, 0, heightSpec, 0);
                }
            }
            setMeasuredDimension(shellWidth, shellHeight);
            return;
		}

		// If either resolved size is 0, no cell sizes are derived and the default frame measuring
		// is used.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	/**
	 * Marks the cell at selectedColumn and selectedRow on the visible face as selected.
	 */
	final void onTouchDown() {
		switch (orientation) {
		case 0:
			topFace.selectCell(selectedColumn, selectedRow);
			break;
		case 1:
			rightFace.selectCell(selectedColumn, selectedRow);
			break;
		case 2:
			bottomFace.selectCell(selectedColumn, selectedRow);
			break;
		case 3:
			leftFace.selectCell(selectedColumn, selectedRow);
			break;
		}
	}

	/**
	 * Puts the cell at selectedColumn and selectedRow back to its highlight state; cancelPress
	 * calls this when the pressed flag was set.
	 */
	final void onTouchUp() {
		switch (orientation) {
		case 0:
			topFace.highlightCell(selectedColumn, selectedRow);
			break;
		case 1:
			rightFace.highlightCell(selectedColumn, selectedRow);
			break;
		case 2:
			bottomFace.highlightCell(selectedColumn, selectedRow);
			break;
		case 3:
			leftFace.highlightCell(selectedColumn, selectedRow);
			break;
		}
	}

	/**
	 * Returns false after clearing the pressed cell.
	 */
	public boolean performClick() {
		switch (orientation) {
		case 0:
			topFace.clearCell(selectedColumn, selectedRow);
			break;
		case 1:
			rightFace.clearCell(selectedColumn, selectedRow);
			break;
		case 2:
			bottomFace.clearCell(selectedColumn, selectedRow);
			break;
		case 3:
			leftFace.clearCell(selectedColumn, selectedRow);
			break;
		}
		playSoundEffect(SoundEffectConstants.CLICK);
		return false;
	}

	/**
	 * Clears the prepressed bit only when a tap check has ever been created. The pressed bit is
	 * cleared separately, and onTouchUp runs only if that bit was set.
	 */
	private void cancelPress() {
		// drop a pending tap check and release a cell still shown as pressed
		if (checkForTapRunnable != null) {
			touchFlags &= ~TOUCH_FLAG_PREPRESSED;
			removeCallbacks(checkForTapRunnable);
		}

		if ((touchFlags & TOUCH_FLAG_PRESSED) != 0) {
			touchFlags &= ~TOUCH_FLAG_PRESSED;
			onTouchUp();
		}
	}

	public void resetSelection() {
		selectedColumn = 0;
		selectedRow = 0;
	}

	/**
	 * While the list is not visible, every touch is intercepted so the cube cells receive it;
	 * otherwise the list gets normal scrolling.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		if (cubeListView.getVisibility() != View.VISIBLE)
			return true;

		return super.onInterceptTouchEvent(e);
	}

	/**
	 * All events are consumed. While a flip or a board animation runs, input is ignored entirely.
	 * A vertical drag in month mode drives a flip; other gestures become a tap on the cell under
	 * the finger.
	 */
	public boolean onTouchEvent(MotionEvent e) {
		if (flipController.isFlipping() || cellAnimator.isAnyBoardAnimating())
			return true;

		int action = e.getAction();
		float x = e.getX();
		float y = e.getY();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			if (checkForTapRunnable == null) {
				checkForTapRunnable = new CheckForTapRunnable(this);
			}
			touchFlags |= TOUCH_FLAG_PREPRESSED;
			// The prepressed flag is set before posting so ACTION_UP within 90 ms still counts as a
			// tap.
			postDelayed(checkForTapRunnable, 90L);
			flipping = false;
			downX = x;
			downY = y;
			if (monthMode) {
				// In month mode, x 130 and y 100 with 58 by -45 cells select column 2, row 2. In
				// agenda mode only the column changes, so the row stays on the opened week.
				selectedColumn = (int) (downX / Math.abs(cellWidth));
				selectedRow = (int) (downY / Math.abs(cellHeight));
			} else {
				selectedColumn = (int) (downX / Math.abs(cellWidth));
			}
			break;

		case MotionEvent.ACTION_UP:
			if (flipping) {
				flipping = false;
				// A settle result of 0 steps orientation back and requests the next month, and 1
				// steps forward and requests the previous month. Any other result keeps the
				// orientation and only regroups the faces.
				switch (flipController.settleFlip()) {
				case 0:
					orientation = (orientation - 1 + NUM_STATES) % NUM_STATES;
					updateFaces();
					applyPendingAction(1);
					break;
				case 1:
					orientation = (orientation + 1) % NUM_STATES;
					updateFaces();
					applyPendingAction(-1);
					break;
				default:
					updateFaces();
					break;
				}
				resetSelection();
			} else if ((touchFlags & TOUCH_FLAG_PREPRESSED) != 0
					|| (touchFlags & TOUCH_FLAG_PRESSED) != 0) {
				boolean handled = false;
				// If the tap moves focus to this view, no click is posted.
				if (isFocusable() && isFocusableInTouchMode() && !isFocused()) {
					handled = requestFocus();
				}
				if (!handled) {
					if (pendingClickRunnable == null) {
						pendingClickRunnable = new ClickRunnable(this);
					}
					if (!post(pendingClickRunnable)) {
						performClick();
					}
				}

				if (unsetPressedStateRunnable == null) {
					unsetPressedStateRunnable = new UnsetPressedStateRunnable(this);
				}
				// When the finger lifts before the 90 ms check, the pressed bit is set now so the
				// pressed state still applies, and it is cleared after the system pressed-state
				// duration.
				if ((touchFlags & TOUCH_FLAG_PREPRESSED) != 0) {
					touchFlags |= TOUCH_FLAG_PRESSED;

					postDelayed(unsetPressedStateRunnable,
							ViewConfiguration.getPressedStateDuration());
				} else {
					if (!post(unsetPressedStateRunnable)) {
						unsetPressedStateRunnable.run();
					}
				}
				// Clears both bits. When PRESSED was set just above, this also calls onTouchUp at
				// once.
				cancelPress();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaX = x - downX;
			float deltaY = y - downY;
			if (flipping) {
				// Dragging half the height (135 of 270 px) gives -45 degrees; a full-height drag
				// gives -90.
				float angle = (deltaY / getHeight()) * -90.0f * 1.0f;
				flipController.setFlipAngle(angle, orientation);
			} else if (monthMode) {
				float movementY = Math.abs(deltaY);
				// A flip starts only when the move is more vertical than horizontal, exceeds the
				// touch slop, and the animator has no focused cell.
				if (movementY > Math.abs(deltaX) && movementY > touchSlop) {
					if (!cellAnimator.isCurrentFocused()) {
						flipping = true;
						itemGroupsHolder.setGroupsVisible(true);
						updateFaceState(true, false);
						float angle = (deltaY / getHeight()) * -90.0f * 1.0f;
						flipController.setFlipAngle(angle, orientation);
						cancelPress();
					}
				} else {
					// Moving off the pressed cell cancels the press, so lifting there gives no
					// click.
					int column = (int) (x / Math.abs(cellWidth));
					int row = (int) (y / Math.abs(cellHeight));
					if (column != selectedColumn || row != selectedRow) {
						cancelPress();
					}
				}
			} else {
				int column = (int) (x / Math.abs(cellWidth));
				if (column != selectedColumn) {
					cancelPress();
				}
			}
			break;
		// Same settle logic as ACTION_UP, except that a result other than 0 or 1 does not regroup
		// the faces. The break skips cancelPress.
		case MotionEvent.ACTION_CANCEL:
			if (flipping) {
				flipping = false;
				switch (flipController.settleFlip()) {
				case 0:
					orientation = (orientation - 1 + NUM_STATES) % NUM_STATES;
					updateFaces();
					applyPendingAction(1);
					break;
				case 1:
					orientation = (orientation + 1) % NUM_STATES;
					updateFaces();
					applyPendingAction(-1);
					break;
				default:
					break;
				}
				resetSelection();
				break;
			}
			cancelPress();
			if (monthMode) {
				resetSelection();
			}
			break;
		}
		return true;
	}

	public boolean isAnimating() {
		return cellAnimator.isAnyBoardAnimating() || flipController.isFlipping();

	}

	public void clearCubeSelection() {
		selectedCube = null;
	}

	/**
	 * Returns the visible-face date of the last cube reported through onCubeUpdated, or null
	 * before any.
	 */
	public DayCell getSelectedDay() {
		return selectedCube != null ? selectedCube.getFace(orientation) : null;
	}

	/**
	 * Each cube calls this as its listener. It is ignored while anything animates, and it always
	 * switches the controller to week mode first. The cube is stored as selectedCube even when its
	 * date is missing or outside the month.
	 */
	@Override
	public void onCubeUpdated(Cube cube) {
		if (!isAnimating()) {
			setWeekMode(true);

			if (monthMode) {
				// In month mode only a date in the controller's current month opens its row into
				// the agenda; tapping a neighbouring month's date just resets the selection.
				DayCell date = cube.getFace(orientation);
				if (date != null && date.year == controller.getYear()
						&& date.month == controller.getMonth()) {
					if (!cellAnimator.isAnyBoardAnimating()) {
						itemGroupsHolder.setGroupsVisible(true);
						setFaceVisible(true);
						cellAnimator.flipTo(selectedRow, selectedColumn, true);
						monthMode = false;
						List events = controller.getEventsForDay(date);
						agendaItems.clear();
						agendaItems.addAll(events);
						if (adapter != null)
							adapter.notifyDataSetChanged();
						if (listener != null)
							listener.setVisible(monthMode);
					} else {
						resetSelection();
					}
				} else {
					resetSelection();
				}
			} else {
				// In agenda mode the day changes inside the opened week. The previous cube is
				// unflipped and restyled on both its front face and its back face (orientation +
				// 3) % 4, for example back face 0 when orientation is 1. The new cube is flipped,
				// shaded white and its events are loaded.
				DayCell date = cube.getFace(orientation);
				if (date != null) {
					int face = (orientation + 3) % NUM_STATES;
					if (selectedCube != null) {
						selectedCube.setFlipped(false, orientation);
						bindCellStyle(selectedCube, selectedCube
								.getFace(orientation), orientation);
						bindCellStyle(selectedCube, selectedCube
								.getFace(orientation), face);
					}
					cube.setFlipped(true, orientation);
					cube.setFaceShade(face, theme.getWhiteColor());
					cellAnimator.setCurrentIndex(selectedRow, selectedColumn);
					List events = controller.getEventsForDay(date);
					agendaItems.clear();
					agendaItems.addAll(events);
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
					updateNoAgendaView();
				}
			}
			selectedCube = cube;
		}
	}

	/**
	 * Dates outside the controller's month get a light border and the divider shade. In-month
	 * holidays get the border colour, even when selected. Selected days get the today colour, and
	 * the rest get the header colour.
	 */
	private void bindCellStyle(Cube cube, DayCell date, int faceNumber) {
		int year = controller.getYear();
		int month = controller.getMonth();
		if (date.month != month || date.year != year) {
			cube.setFaceBorder(faceNumber, theme.getLightColor());
			cube.setFaceShade(faceNumber, theme.getDividerColor());
		} else {
			if (date.holiday) {
				cube.setFaceShade(faceNumber, theme.getBorderColor());
			} else {
				if (date.selected) {
					cube.setFaceShade(faceNumber, theme.getTodayColor());
				} else {
					cube.setFaceShade(faceNumber, theme.getHeaderColor());
				}
			}
		}
	}

	/**
	 * Toggles only from agenda mode, so it returns the view to the month grid.
	 */
	public void onLeaveMonth() {
		if (!monthMode)
			toggleMode();
	}

	/**
	 * Toggles only from month mode, so it opens the agenda.
	 */
	public void onEnterMonth() {
		if (monthMode)
			toggleMode();
	}

	/**
	 * Returns -1 after closing the agenda and 1 after opening the month agenda. It returns 0 and
	 * changes nothing before buildCubes has run or while a board animates.
	 */
	public int toggleMode() {
		if (initialized && !cellAnimator.isAnyBoardAnimating()) {

			if (!monthMode) {
				monthMode = true;
				// hide agenda view
				noAgendaView.setVisible(false);

				cellAnimator.flipTo(selectedRow, selectedColumn, false);
				cellAnimator.setShowing(true);
				cubeListView.cubeRenderer.setOtherFacesVisible(0, true);
				resetSelection();
				return -1;
			} else {
				monthMode = false;
				setWeekMode(false);
				ArrayList<DayInfo> model = controller.getMonthAgenda();
				agendaItems.clear();
				agendaItems.addAll(model);
				if (adapter != null)
					adapter.notifyDataSetChanged();
				// The controller's selected index is split into row and column, e.g. 17 gives row
				// 2, column 3. A negative index selects the first cell.
				int index = controller.getSelectedIndex();
				if (index < 0) {
					selectedRow = 0;
					selectedColumn = 0;
				} else {
					selectedRow = index / NUM_COLUMNS;
					selectedColumn = index % NUM_COLUMNS;
				}
				cellAnimator.flipTo(selectedRow, selectedColumn, false);
				cellAnimator.setShowing(true);
				return 1;
			}
		}
		return 0;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Registration exists only once the batch has been built, and detach undoes what attach
		// registered.
		if (textureBatch != null) {
			TextureManager.getInstance().unRegisterTextureListener(textureBatch);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (textureBatch != null) {
			TextureManager.getInstance().registerTextureListener(textureBatch);
		}
	}

	public boolean isMonthMode() {
		return monthMode;
	}

	/**
	 * Cells arrive in row-major order and cell i is painted onto grid cell i. Before the cubes
	 * exist, the controller is asked to deliver again after 1000 ms.
	 */
	public void onDataChanged(List cells, int monthOffset) {
		if (!initialized) {
			controller.deliverCellsDelayed(1000L);
		} else {
			int year = controller.getYear();
			int month = controller.getMonth();
			CalendarGrid face = topFace;
			int faceIndex = 0;
			switch (orientation) {
			case 0:
				// monthOffset 0 fills the visible face. -1 fills face (orientation + 1) % 4 and 1
				// fills face (orientation + 3) % 4. Other values fall back to the top face.
				switch (monthOffset) {
				case 0:
					face = topFace;
					faceIndex = 0;
					break;
				case -1:
					face = rightFace;
					faceIndex = 1;
					break;
				case 1:
					face = leftFace;
					faceIndex = 3;
					break;
				}
				break;
			case 1:
				switch (monthOffset) {
				case 0:
					face = rightFace;
					faceIndex = 1;
					break;
				case -1:
					face = bottomFace;
					faceIndex = 2;
					break;
				case 1:
					face = topFace;
					faceIndex = 0;
					break;
				}
				break;
			case 2:
				switch (monthOffset) {
				case 0:
					face = bottomFace;
					faceIndex = 2;
					break;
				case -1:
					face = leftFace;
					faceIndex = 3;
					break;
				case 1:
					face = rightFace;
					faceIndex = 1;
					break;
				}
				break;
			case 3:
				switch (monthOffset) {
				case 0:
					face = leftFace;
					faceIndex = 3;
					break;
				case -1:
					face = topFace;
					faceIndex = 0;
					break;
				case 1:
					face = bottomFace;
					faceIndex = 2;
					break;
				}
				break;
			}

			Cube cube;
			DayCell date;
			if (monthMode) {
				for (int i = 0; i < cells.size(); i++) {
					date = (DayCell) cells.get(i);
					cube = face.getCell(i);
					if (cube != null) {
						bindCell(cube, date, faceIndex, year, month);
					}
				}
			} else {
				// In agenda mode, the opened week's cells also get their back face filled, but
				// only for the current month. With selectedRow 2 that is indices 14 to 20.
				int backFaceIndex = (faceIndex + 3) % NUM_STATES;
				int weekStartIndex = selectedRow * NUM_COLUMNS;
				int weekEndIndex = (selectedRow + 1) * NUM_COLUMNS - 1;
				for (int i = 0; i < cells.size(); i++) {
					date = (DayCell) cells.get(i);
					cube = face.getCell(i);
					if (cube != null) {
						bindCell(cube, date, faceIndex, year, month);
						if (i >= weekStartIndex && i <= weekEndIndex && monthOffset == 0) {
							bindSelectedCell(cube, date, backFaceIndex, year, month);
						}
					}
				}
			}
			invalidate();
		}
	}

	/**
	 * Stores the date on the face and styles it. Highlight, day number and lunar text are applied
	 * only when the widget has settings.
	 */
	private void bindCell(Cube cube, DayCell date, int faceNumber, int year,
			int month) {
		cube.setFace(faceNumber, date);
		bindCellStyle(cube, date, faceNumber);
		WidgetSettings widgetSettings = WidgetSettingsManager.getInstance(mContext).getSettings(widgetId);
		if (widgetSettings != null) {
			if (widgetSettings.getChooseHoliday() > 0) {
				List events = date.getEvents();
				// With holiday choice above 0, any day with events is highlighted as well as
				// today; otherwise only today is.
				boolean highlighted = ((events != null && events.size() > 0) || date.today) ? true
						: false;
				cube.setFaceHighlight(faceNumber, highlighted);
			} else {
				cube.setFaceHighlight(faceNumber, date.today);
			}
			cube.setFaceState(faceNumber, date.day);

			// With lunar choice 2, lunarTextSource 0 and 1 put lunarTextIndex into the layer
			// slot with mode -1. All other days do the reverse.
			if (widgetSettings.getChooseLunar() == 2) {
		        if (date.lunarTextSource == 1 || date.lunarTextSource == 0) {
		        	cube.setFaceMode(faceNumber, -1);
		        	cube.setFaceLayer(faceNumber, date.lunarTextIndex);
			    } else {
			    	cube.setFaceMode(faceNumber, date.lunarTextIndex);
			    	cube.setFaceLayer(faceNumber, -1);
			    }
		    } else {
		    	cube.setFaceMode(faceNumber, date.lunarTextIndex);
		    }
		}
	}

	/**
	 * Fills the back face of an opened-week cube. If it is the selected cube, it is flipped and
	 * shaded white again, the same way onCubeUpdated does it.
	 */
	private void bindSelectedCell(Cube cube, DayCell date, int faceNumber,
			int year, int month) {
		WidgetSettings widgetSettings = WidgetSettingsManager.getInstance(mContext).getSettings(widgetId);
		cube.setFaceState(faceNumber, date.day);
		if (widgetSettings.getChooseLunar() == 2) {
	        if (date.lunarTextSource == 1 || date.lunarTextSource == 0) {
	        	cube.setFaceMode(faceNumber, -1);
	        	cube.setFaceLayer(faceNumber, date.lunarTextIndex);
		    } else {
		    	cube.setFaceMode(faceNumber, date.lunarTextIndex);
		    	cube.setFaceLayer(faceNumber, -1);
		    }
	    } else {
	    	cube.setFaceMode(faceNumber, date.lunarTextIndex);
	    }

		bindCellStyle(cube, date, faceNumber);
		if (cube == selectedCube) {
			cube.setFlipped(true, orientation);
			cube.setFaceShade(faceNumber, theme.getWhiteColor());
		}
		if (widgetSettings.getChooseHoliday() > 0) {
			List events = date.getEvents();
			boolean highlighted = ((events != null && events.size() > 0) || date.today) ? true
					: false;
			cube.setFaceHighlight(faceNumber, highlighted);
		} else {
			cube.setFaceHighlight(faceNumber, date.today);
		}
	}

	/**
	 * Only in agenda mode. In week mode it loads the events of the selected day, e.g. row 3,
	 * column 5 is cell 26; otherwise it loads the whole month's agenda.
	 */
	public void refreshAgenda() {
		if (!monthMode) {
			ArrayList<DayInfo> models = null;
			if (weekMode) {
				int cellIndex = selectedColumn + selectedRow * NUM_COLUMNS;
				if (cellIndex != -1) {
					DayCell date = controller
							.getDayCell(cellIndex);
					models = controller.getEventsForDay(date);
				}
			} else {
				models = controller.getMonthAgenda();
			}
			if (models != null) {
				agendaItems.clear();
				agendaItems.addAll(models);
				if (adapter != null)
					adapter.notifyDataSetChanged();
			}
			updateNoAgendaView();
		}
	}

	@Override
	public void cleanup() {
		super.cleanup();
		if (textureBatch != null)
			textureBatch.release();
	}

	/**
	 * Resizes the batch textures once the cubes exist. Setting introShown makes every later
	 * onSizeChanged call apply the texture size too.
	 */
	public void onIntroStart() {
		if (initialized && textureBatch != null) {
			textureBatch.updateTextureSize(cellWidth, -cellHeight);
		}

		if (!introShown) {
			introShown = true;
		}
	}

	/**
	 * Shows the empty-agenda hint when there are no events to list.
	 */
	private void updateNoAgendaView() {
		// The hint text depends on whether the controller has a whole month selected or a single
		// day.
		if (agendaItems.size() == 0) {
			noAgendaView.setVisible(true);
			if (controller.isMonthSelected()) {
				noAgendaText.setText(getResources().getString(
						R.string.no_agenda_selected_month));
			} else {
				noAgendaText.setText(getResources().getString(
						R.string.no_agenda_selected_day));
			}
		} else {
			noAgendaView.setVisible(false);
		}
	}

	@Override
	public void onFlipForward() {
		updateNoAgendaView();
		itemGroupsHolder.setGroupsVisible(false);
		updateFaceState(false, true);
		cubeListView.cubeRenderer.setOtherFacesVisible(0, false);
	}

	@Override
	public void onFlipBackward() {
		itemGroupsHolder.setGroupsVisible(false);
		updateFaceState(false, false);
		// The pending message 1 is removed before sending a new one, so quick repeats collapse
		// into one refresh 50 ms later.
		refreshHandler.removeMessages(1);
        refreshHandler.sendEmptyMessageDelayed(1, 50L);
	}

	@Override
	public void onStateChanged(boolean snappedBack) {
		itemGroupsHolder.setGroupsVisible(false);
		updateFaceState(false, false);
		// When the flip snapped back, no refresh is scheduled; otherwise repeats collapse into one
		// message 0 after 50 ms.
		if (!snappedBack) {
			refreshHandler.removeMessages(0);
	        refreshHandler.sendEmptyMessageDelayed(0, 50L);
		}
	}

/**
 * Agenda list drawn in front of a textured box that swings open from the selected row. It reads
 * the owner's signed cell sizes and selectedRow directly, and each run of its animation alternates
 * between opening and closing.
 */
public static class CubeListView extends GLListView {
    private float cubeWidth;
    private float cubeHeight;
    private float cubeDepth;
    private boolean cubesBuilt;
    private boolean animating;
    private float startAngle;
    private float endAngle;
    private float animTravel;
    private long animStartTime;
    private float animDuration;
    private boolean reversed;
    /**
     * Read directly by the owner to show or hide its faces.
     */
    TexturedCube cubeRenderer;
    private TextureShader textureShader;
    final CalendarMatrixView owner;

    public CubeListView(CalendarMatrixView view, Context context) {
        this(view, context, null);
    }

    public CubeListView(CalendarMatrixView view, Context context, AttributeSet attr) {
        this(view, context, attr, 0);
    }

    public CubeListView(CalendarMatrixView view, Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        this.owner = view;
    }

    /**
     * The box spans seven cells wide, five rows high and one cell deep. 58 by -45 cells give 406 ×
     * 225 × 45, and the list is resized to 225 px.
     */
    public void updateCubeSize() {
        this.cubeWidth = this.owner.cellWidth * NUM_COLUMNS - BASE_MARGIN;
        this.cubeHeight = -this.owner.cellHeight * 5.0F;
        this.cubeDepth = -this.owner.cellDepth - BASE_MARGIN;
        this.cubeRenderer.setSize(this.cubeWidth, this.cubeHeight, this.cubeDepth);
        CalendarMatrixView.updateListHeight(this.owner, (int)this.cubeHeight);
    }

    /**
     * Must run after the owner has cell sizes and a theme. Faces 4 and 5 are painted black. The
     * closing call attaches the list and hint and creates the owner's adapter, so agenda code has
     * no adapter before this.
     */
    public void initCubeRenderer() {
        this.cubeWidth = this.owner.cellWidth * NUM_COLUMNS - BASE_MARGIN;
        this.cubeHeight = -this.owner.cellHeight * 5.0F;
        this.cubeDepth = -this.owner.cellDepth - BASE_MARGIN;

        this.textureShader = TextureShader.getShader(16);
        this.cubeRenderer = new TexturedCube(this.getContext(), this.textureShader, this.owner.theme.getAgendaBgRes(), this.cubeWidth, this.cubeHeight, this.cubeDepth);
        this.cubeRenderer.setFaceColor(4, Color.BLACK);
        this.cubeRenderer.setFaceColor(5, Color.BLACK);
        this.cubeRenderer.rebuildBuffers();
        this.cubesBuilt = true;
        CalendarMatrixView.initListLayout(this.owner, (int)this.cubeHeight);
        this.invalidate();
    }

    /**
     * An opening run lasts 640 ms and a closing run 256 ms; which one runs is set by
     * updateAnimation at the end of the previous run.
     */
    public void startAnimation(float startAngle, float endAngle, float tranDisY) {
        this.animating = true;
        this.startAngle = startAngle;
        this.endAngle = endAngle;
        this.animTravel = tranDisY;
        if(!this.reversed) {
            this.animDuration = 640.0F;
        } else {
            this.animDuration = 256.0F;
        }

        this.animStartTime = AnimationUtils.currentAnimationTimeMillis();
        this.invalidate();
    }

    private void applyAnimationTransform(GLCanvas canvas, float angle, float travel) {
        // NUM_ROWS / 2 is integer division, so the pivot sits three rows down. With 45 px rows
        // that is 135.
        float dy = Math.abs(this.owner.cellHeight) * (float)(NUM_ROWS / 2);
        if(!this.reversed) {
            // Opening moves the box along Z and closing moves it along Y. The rotation is about X
            // through a point dy below the origin.
            canvas.translate(0.0F, 0.0F, travel);
        } else {
            canvas.translate(0.0F, travel, 0.0F);
            Log.d("xc", "tranDisY + Calender:" + travel);
    	    Log.d("xc", "angle + Calender:" + angle);
        }

        canvas.translate(0.0F, dy, 0.0F);
        canvas.rotateAxisAngle(angle, 1.0F, 0.0F, 0.0F);
        canvas.translate(0.0F, -dy, 0.0F);
        this.invalidate();
    }

    private void updateAnimation(GLCanvas canvas) {
        // Elapsed time over duration, clamped to 0..1. At 320 of 640 ms it is 0.5: travel is
        // already complete because it finishes at 40% of the time, and the eased angle factor is
        // about 1.58, overshooting the end angle.
        float percent = Math.max(0.0F, Math.min((float)(AnimationUtils.currentAnimationTimeMillis() - this.animStartTime) / this.animDuration, 1.0F));
        // The last frame lands exactly on the end values. An opening run then sets reversed so the
        // next run closes. A closing run hides the list and resets it.
        if(percent == 1.0F) {
            this.applyAnimationTransform(canvas, this.endAngle, this.animTravel);
            this.finishAnimation(canvas);
            if(!this.reversed) {
                this.reversed = true;
            } else {
                this.setVisible(false);
                this.reversed = false;
            }
        } else if(!this.reversed) {
            float travelProgress = Math.max(0.0F, Math.min(percent / 0.4F, 1.0F));
            this.applyAnimationTransform(canvas, this.startAngle + (this.endAngle - this.startAngle) * ease(percent), travelProgress * this.animTravel);
        } else {
            this.applyAnimationTransform(canvas, this.startAngle + (this.endAngle - this.startAngle) * percent, percent * this.animTravel);
        }

    }

    /**
     * A quadratic rise reaches 1 at 0.4, e.g. 0.2 gives 0.25. After that it swings about 1: 0.5
     * gives about 1.58, 0.7 gives 0.55 and 1.0 gives exactly 1.
     */
    public float ease(float input) {
    	float output;
    	if (input <= 0.4f) {
    		output = (float) Math.pow((input / 0.4f), 2);
    	} else {
    		// damped oscillation that settles at 1
    		float progress = (input - 0.4f) / 0.6f;
    		output = (float) ((float) Math.sin(progress * 1.5 * Math.PI * 2)
    				* (1 - Math.pow(progress, 2)) * 0.6f + 1);
    	}

    	return output;
    }

    private void finishAnimation(GLCanvas canvas) {
        // Clearing this lets dispatchDraw draw the list rows again.
        this.animating = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void dispatchDraw(GLCanvas canvas) {
        // Until opening has finished, the cube is shown rotated 90 degrees
        // about X at the selected row's height. The canvas is saved and restored around the
        // cube, so none of its moves or turns reach the rows or later views.
        if(this.cubesBuilt && this.getVisibility() == View.VISIBLE) {
            canvas.setDepthEnable(true);
            canvas.save();
            // Integer division: a 406 px width gives 204, and a 225 px height gives -112.
            float offsetx = this.getWidth() / 2 + 1;
            float offsety = (float)(-this.getHeight() / 2);
            float offsetz = this.owner.cellDepth / 2.0F;
            canvas.translate(offsetx, offsety, offsetz);
            float dy = Math.abs(this.owner.cellHeight) * (float)(NUM_ROWS / 2);
            if(!this.reversed) {
                // Moves the box down to the selected row, e.g. row 2 with 45 px rows is 90.
                canvas.translate(0.0F, (float)this.owner.selectedRow * Math.abs(this.owner.cellHeight));
                canvas.translate(0.0F, dy, 0.0F);
                canvas.rotateAxisAngle(90.0F, 1.0F, 0.0F, 0.0F);
                canvas.translate(0.0F, -dy, 0.0F);
            }

            if(this.animating) {
                this.updateAnimation(canvas);
            }

            this.cubeRenderer.draw(canvas);
            canvas.restore();
            canvas.setDepthEnable(false);
        }

        // Rows are drawn only while the box is not animating, clipped 3 px in from the top and
        // bottom, e.g. y 3 to 222 for a 225 px list.
        if(!this.animating) {
            canvas.save();
            canvas.clipRect(0.0F, 3.0F, (float)this.getWidth(), (float)(this.getHeight() - 3));
            super.dispatchDraw(canvas);
            canvas.restore();
        }

    }

    @Override
    public void cleanup() {
        super.cleanup();
        // The box renderer exists only after initCubeRenderer, hence the null check.
        if(this.cubeRenderer != null) {
            this.cubeRenderer.release();
        }

    }
}
}

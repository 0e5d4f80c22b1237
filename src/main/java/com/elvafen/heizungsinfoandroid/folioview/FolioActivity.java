/*
 * Shows one folio as a full-screen reader with a HUD, a table-of-contents drawer and a back button
 * for earlier reading positions. onCreate resolves the folio from the intent, either by library id
 * or by parsing a manifest from a directory URI. It then locks the folio's supported orientation
 * and builds the view controller, gesture handling and navigation signal handlers, and starts a
 * background lazy parse from the focused article. Parse results and navigation signals may come
 * from other threads, so the handlers hop to the UI thread, and the current parse operation is
 * guarded by a lock. onPause persists the folio on the executor. onDestroy tears down only when
 * finishing or changing configuration, and the activity recreates itself when the displayed
 * orientation no longer matches the device.
 */
package com.elvafen.heizungsinfoandroid.folioview;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.elvafen.heizungsinfoandroid.MainApplication;
import com.elvafen.heizungsinfoandroid.R;
import com.elvafen.heizungsinfoandroid.content.ContentFactory;
import com.elvafen.heizungsinfoandroid.content.MediaPlaybackManager;
import com.elvafen.heizungsinfoandroid.content.RendererFactory;
import com.elvafen.heizungsinfoandroid.debug.log.DpsLog;
import com.elvafen.heizungsinfoandroid.debug.log.DpsLogCategory;
import com.elvafen.heizungsinfoandroid.foliomodel.SupportedOrientations;
import com.elvafen.heizungsinfoandroid.foliomodel.parser.FolioReaderException;
import com.elvafen.heizungsinfoandroid.foliomodel.parser.FolioXmlReader;
import com.elvafen.heizungsinfoandroid.folioview.controller.FolioViewController;
import com.elvafen.heizungsinfoandroid.folioview.controller.HudViewController;
import com.elvafen.heizungsinfoandroid.folioview.controller.NavigationController;
import com.elvafen.heizungsinfoandroid.folioview.controller.ViewControllerFactory;
import com.elvafen.heizungsinfoandroid.folioview.gesture.FolioViewGestureDetector;
import com.elvafen.heizungsinfoandroid.folioview.gesture.FolioViewGestureListener;
import com.elvafen.heizungsinfoandroid.folioview.model.FolioViewModel;
import com.elvafen.heizungsinfoandroid.folioview.view.FolioDrawerLayout;
import com.elvafen.heizungsinfoandroid.image.BitmapFactory;
import com.elvafen.heizungsinfoandroid.image.BitmapPool;
import com.elvafen.heizungsinfoandroid.library.model.LibraryModel;
import com.elvafen.heizungsinfoandroid.library.operation.FolioParse;
import com.elvafen.heizungsinfoandroid.library.operation.Operation;
import com.elvafen.heizungsinfoandroid.library.operation.OperationFactory;
import com.elvafen.heizungsinfoandroid.model.Article;
import com.elvafen.heizungsinfoandroid.model.ContentImpl;
import com.elvafen.heizungsinfoandroid.model.Folio;
import com.elvafen.heizungsinfoandroid.model.FolioPart;
import com.elvafen.heizungsinfoandroid.model.Orientation;
import com.elvafen.heizungsinfoandroid.model.ScrollPosition;
import com.elvafen.heizungsinfoandroid.pdf.PdfManager;
import com.elvafen.heizungsinfoandroid.persistence.PersistenceManager;
import com.elvafen.heizungsinfoandroid.signal.Signal;
import com.elvafen.heizungsinfoandroid.utils.DeviceUtils;
import com.elvafen.heizungsinfoandroid.utils.DpsActivity;
import com.elvafen.heizungsinfoandroid.utils.ModificationKey;
import com.elvafen.heizungsinfoandroid.utils.StorageLocation;
import com.elvafen.heizungsinfoandroid.utils.StorageUtils;
import com.elvafen.heizungsinfoandroid.utils.concurrent.BackgroundExecutor;
import com.elvafen.heizungsinfoandroid.utils.concurrent.ThreadUtils;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.sql.SQLException;

import javax.inject.Inject;

public class FolioActivity extends DpsActivity
{
	/**
	 * The injected fields are filled by the constructor's call into the application graph, so they
	 * are usable from onCreate on.
	 */
	@Inject BitmapPool _bitmapPool;

	@Inject BitmapFactory _bitmapFactory;

	@Inject DeviceUtils _deviceUtils;

	@Inject NavigationController _navigationController;

	@Inject ContentFactory _contentFactory;

	@Inject FolioXmlReader _folioXmlReader;

	@Inject ViewControllerFactory _controllerFactory;

	@Inject LibraryModel _libraryModel;

	@Inject OperationFactory _operationFactory;

	@Inject BackgroundExecutor _executor;

	@Inject FolioViewModel _viewModel;

	@Inject RendererFactory _rendererFactory;

	@Inject PdfManager _pdfManager;

	@Inject MediaPlaybackManager _mediaPlaybackManager;

	@Inject PersistenceManager _persistenceManager;

	@Inject ThreadUtils _threadUtils;

	@Inject StorageUtils _storageUtils;

	@Inject FolioViewGestureDetector _gestureDetector;

	@Inject FolioViewGestureListener _gestureListener;

	/**
	 * Created in onCreate before the orientation check, so onResume, toggleToc and the navigation
	 * handlers can use it even when onCreate stops early for a rotation.
	 */
	private HudViewController _hudController;

	/**
	 * Stays null when onCreate returns early. onCreateOptionsMenu and onDestroy test for that.
	 */
	private FolioViewController _folioViewController;

	/**
	 * Guards _folioParseOperation, which onCreate and onDestroy touch on the UI thread while
	 * _folioParseHandler may run on whatever thread finishes the parse.
	 */
	private final Object _folioParseOperationLock = new Object();

	private FolioParse _folioParseOperation;

	/**
	 * Registered with addOnce, so it fires once per parse. It drops the activity's reference to
	 * the operation and, if the operation failed, finishes the activity through postParseError.
	 */
	private final Signal.Handler<Operation<FolioParse.Progress>> _folioParseHandler =
			new Signal.Handler<Operation<FolioParse.Progress>>()
			{
				public void onDispatch(final Operation<FolioParse.Progress> op)
				{
					String currentOpFolioId = null;
					// The id is read and the field cleared in one locked block, so a concurrent
					// cancel in onDestroy either sees the operation or sees null, never a
					// half-cleared state.
					synchronized (_folioParseOperationLock)
					{
						if (_folioParseOperation != null)
							currentOpFolioId = _folioParseOperation.getFolioId();
						_folioParseOperation = null;
					}

					DpsLog.d(DpsLogCategory.FOLIO_VIEW, "Lazy parse of %s completed!",
							currentOpFolioId != null ? currentOpFolioId : "<unknown>");

					// A cancelled or successful parse leaves no throwable and just ends here. Only
					// a failure closes the reader.
					final Throwable error = op.getThrowable();
					if (error != null)
						postParseError(error);
				}
			};

	/**
	 * Taken from the inflated menu in onCreateOptionsMenu. It is null until then, and stays null
	 * if the menu was built without a view controller, so the handlers check it.
	 */
	private MenuItem _backButton = null;

	/**
	 * True when the locked orientation differs from the device's current one. onCreate then skips
	 * all view and navigation setup, and onDestroy uses the flag to skip removing handlers that
	 * were never added. For example, with PORTRAIT_ONLY on a landscape device it becomes true.
	 */
	private boolean _activityNeedsRotation = false;

	/**
	 * The drawer layout returned by the view controller. It hosts the table of contents on its
	 * left edge and is the root view for gesture handling.
	 */
	private FolioDrawerLayout _contentView = null;

	/**
	 * Fired by the navigation controller when a reading position is pushed. The menu item is
	 * touched on the UI thread because the signal's thread is not fixed here.
	 */
	private final Signal.Handler<Void> _backStackSavedHandler = new Signal.Handler<Void>()
	{
		@Override
		public void onDispatch(final Void msgBody)
		{
			_threadUtils.runOnUiThread(new Runnable()
			{
				public void run()
				{
					if ((_backButton != null) && !_backButton.isVisible())
						_backButton.setVisible(true);
				}
			});
		}
	};

	/**
	 * Fired after navigating back. The button is hidden once no earlier position remains, and the
	 * HUD timer restarts in either case.
	 */
	private final Signal.Handler<Void> _navigatedBackHandler = new Signal.Handler<Void>()
	{
		@Override
		public void onDispatch(final Void msgBody)
		{
			_threadUtils.runOnUiThread(new Runnable()
			{
				public void run()
				{
					if ((_backButton != null) && !_navigationController.canGoToPreviousReadingPosition())
						_backButton.setVisible(false);

					_hudController.startHudTimer();
				}
			});
		}
	};

	/**
	 * Built in onCreate because it needs the folio chosen there. It stays null if onCreate exits
	 * before that point.
	 */
	private Signal.Handler<Void> _storageChangedHandler = null;

	public FolioActivity()
	{
		MainApplication.getApplication().getApplicationGraph().inject(this);
	}

	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Returns null on missing extras, an unknown source or a parse or reflection failure. Each
		// of these ends the activity in the next check.
		final Folio folio = getFolioFromExtras(getIntent().getExtras());

		if ((folio == null) || !folio.isViewable())
		{
			DpsLog.e(DpsLogCategory.FOLIO_VIEW, "Failed to load a folio from the Activity extras");
			finish();
			return;
		}

		// Set the Activitie's FolioView's model from the extras
		_viewModel.setCurrentFolio(folio);

		// When storage changes, the reader closes if the folio's volume is gone or no longer
		// writable. It reads the folio from the view model at dispatch time rather than capturing
		// the local variable.
		_storageChangedHandler = new Signal.Handler<Void>()
		{
			@Override
			public void onDispatch(final Void msgBody)
			{
				final Folio folio = _viewModel.getCurrentFolio();
				if (folio != null)
				{
					final StorageLocation loc = _storageUtils.getLocation(folio.getVolumeId());
					if ((loc == null) || !loc.canWrite())
					{
						DpsLog.e(DpsLogCategory.FOLIO_VIEW, "Storage location removed");
						finish();
					}
				}
			}
		};
		_storageUtils.getStorageChangedSignal().add(_storageChangedHandler);

		// The HUD starts hidden, and the single-tap listener below toggles it.
		_hudController = _controllerFactory.createHudViewController(this, folio);
		_hudController.hideHud();

		// Set the requested orientation
		final SupportedOrientations reqdOrientations = _viewModel.getOrientationToRequest();
		// NONE means the folio supports no orientation this device can show, so the reader cannot
		// open.
		if (reqdOrientations == SupportedOrientations.NONE)
		{
			// Give a message and pop the folio off the stack
			DpsLog.toast(DpsLogCategory.FOLIO_VIEW, getString(R.string.reading_problem_occured));
			finish();
			return;
		}

		// Get current device orientation before setting requested orientation
		final Orientation currentOrientation = _deviceUtils.getCurrentOrientation();

		// The current orientation is sampled before setRequestedOrientation, because the request
		// may rotate the device and change what getCurrentOrientation reports. BOTH-style values
		// leave the flag false.
		if (reqdOrientations == SupportedOrientations.PORTRAIT_ONLY)
			_activityNeedsRotation = currentOrientation == Orientation.LANDSCAPE;
		else if (reqdOrientations == SupportedOrientations.LANDSCAPE_ONLY)
			_activityNeedsRotation = currentOrientation == Orientation.PORTRAIT;

		_deviceUtils.setRequestedOrientation(this, reqdOrientations, true);

		// Nothing further is built for the wrong orientation. The view model's orientation is also
		// left unset here, so a later shouldRecreate can see the mismatch.
		if (_activityNeedsRotation)
			return;

		// Makes the hardware volume keys control media playback in this screen.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// Set the current folio in the NavController
		_navigationController.setCurrentFolio(folio);
		_navigationController.getNewPositionSavedSignal().add(_backStackSavedHandler);
		_navigationController.getNavigatedBackSignal().add(_navigatedBackHandler);

		// Create the Activity's FolioController with the supplied folio
		_folioViewController = _controllerFactory.createFolioController(folio, this);

		// The cast assumes the folio controller's view is a FolioDrawerLayout; toggleToc relies on
		// its drawer methods.
		_contentView = (FolioDrawerLayout) _folioViewController.getView();
		setContentView(_contentView);

		// Set the current orientation in the Activity's model on create
		_viewModel.setCurrentOrientation(currentOrientation);

		// Taps that the folio content does not consume reach this listener. A single tap dismisses
		// the soft keyboard and toggles the HUD; double taps are left unhandled.
		_gestureListener.setRoot(_contentView);
		_gestureListener.setUnhandledOnDoubleTapListener(new GestureDetector.OnDoubleTapListener()
		{
			public boolean onSingleTapConfirmed(MotionEvent e)
			{
				// Run this always on single tap / keyboard hide
				final View focused = getCurrentFocus();
				// Hiding the keyboard and clearing focus happens on every confirmed single tap,
				// before the HUD decision.
				if (focused != null)
				{
					final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
					focused.clearFocus();
				}
				
				boolean handled = false;
				if (_hudController != null)
				{
					if (_hudController.hudIsVisible())
						_hudController.hideHud();
					else
						_hudController.showHud();
					handled = true;
				}

				return handled;
			}

			public boolean onDoubleTapEvent(MotionEvent e)
			{
				// Returning false for both double-tap callbacks lets other handlers act on them.
				return false;
			}

			public boolean onDoubleTap(MotionEvent e)
			{
				return false;
			}
		});

		// Start lazily parsing the folio from the current position
		final String folioId = folio.getId();

		// The lazy parse starts at the article the reader will show. At BEGINNING a left-bound
		// folio starts at 0, while a right-bound folio with 10 articles starts at 9, its last
		// article. Any other saved position uses its own focus index.
		int nextFocusIdx = 0;
		final ScrollPosition scrollPos = folio.getScrollPosition();
		if (scrollPos.equals(ScrollPosition.BEGINNING))
		{
			if (folio.isRightBinding())
				nextFocusIdx = folio.getArticles().size() - 1;
		}
		else
		{
			nextFocusIdx = scrollPos.getFocusIndex();
		}

		// Any earlier operation is cancelled and replaced under the lock, so only one parse is
		// ever referenced and reported to _folioParseHandler.
		synchronized (_folioParseOperationLock)
		{
			if (_folioParseOperation != null)
			{
				_folioParseOperation.cancel();
				_folioParseOperation = null;
			}

			_folioParseOperation = _operationFactory.createFolioParse(folio, nextFocusIdx);
			// The handler is attached before start, so a parse that finishes at once cannot
			// complete unseen.
			_folioParseOperation.getWorkDoneSignal().addOnce(_folioParseHandler);

			DpsLog.d(DpsLogCategory.FOLIO_VIEW, "Kicking off lazy parse of %s...", folioId);

			try
			{
				// The parse runs on the injected executor. A second start on the same operation
				// only logs the exception, and the reader stays open.
				_folioParseOperation.start(_executor);
			}
			catch (final Operation.DoubleStartException e)
			{
				DpsLog.e(DpsLogCategory.FOLIO_VIEW, e);
			}
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// The HUD is hidden on every return to the screen, matching the full-screen flag set in
		// onWindowFocusChanged.
		_hudController.hideHud();

		// The device may have turned while the activity was in the background; recreating rebuilds
		// the views for the new orientation.
		if (shouldRecreate())
			recreateActivity();
	}

	@Override
	public void onLowMemory()
	{
		super.onLowMemory();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Touches that reach the activity go to the injected gesture detector, whose listener was
		// given the content root in onCreate.
		return _gestureDetector.onTouchEvent(event);
	}

	/**
	 * Resolves a folio in one of two ways. A "folioId" extra looks it up in the library model.
	 * Otherwise "folio_dir", with an optional "folio_scheme" and "folio_manifest", locates a
	 * manifest that FolioXmlReader parses into a new Folio. It returns null when the extras are
	 * missing, "folio_dir" is absent, or reading or marking fails.
	 */
	private Folio getFolioFromExtras(final Bundle extras)
	{
		Folio folio = null;

		if (extras == null)
		{
			DpsLog.e(DpsLogCategory.FOLIO_CONTROLLER,
					"Bundle extras are null. Arguments are required to start the folio activity");
			return null;
		}

		String folioId = extras.getString("folioId");
		// When "folioId" is present, the directory extras are ignored completely.
		if (folioId != null)
			folio = _libraryModel.getFolios().get(folioId);
		else
		{
			final Object folioDirObj = extras.get("folio_dir");
			if (folioDirObj == null)
			{
				DpsLog.e(DpsLogCategory.FOLIO_CONTROLLER, "Folio root directory was null");
				return null;
			}

			final Object scObj = extras.get("folio_scheme");
			// A scheme or manifest extra that is absent or not a String falls back to "file" or
			// "Folio.xml".
			final String folioScheme = (scObj instanceof String) ? (String) scObj
					: "file";

			final Object manifestObj = extras.get("folio_manifest");
			final String folioManifest = (manifestObj instanceof String) ? (String) manifestObj
					: "Folio.xml";

			Uri folioDir = null;
			if (folioDirObj instanceof Uri)
				folioDir = (Uri) folioDirObj;
			else
			{
				final String uriStr = folioScheme + "://" + folioDirObj.toString();
				folioDir = Uri.parse(uriStr);
			}

			final Uri folioRoot = Uri.withAppendedPath(folioDir, folioManifest);

			final Context ctx = getApplicationContext();
			InputStream folioStartStream = null;
			try
			{
				folioStartStream = ctx.getContentResolver().openInputStream(folioRoot);
				folio = _folioXmlReader.readTopLevelFolioXml(folioStartStream, folioDir);

				// Folios from extras are marked as installed=true, viewable=true.
				// The modification key is obtained through reflection.
				try
				{
					// The setters below need the folio's own ModificationKey, which ContentImpl
					// keeps in a private field, so it is read by reflection. If the field is
					// missing, inaccessible or not a ModificationKey, the catch below drops the
					// folio.
					final Field field = ContentImpl.class.getDeclaredField("modificationKey");
					field.setAccessible(true);
					final ModificationKey key = (ModificationKey) field.get(folio);
					// A parsed folio is marked installed, viewable and on the "internal" volume.
					// Without viewable, onCreate would reject it, and the storage handler looks up
					// this volume id.
					folio.setInstalled(key, true);
					folio.setViewable(key, true);
					folio.setVolumeId(key, "internal");
					// We need to mark all folioParts as installed too
					for (String partId : folio.getPartsMap().keySet())
					{
						// Each part gets the same installed flag, using the folio's key.
						FolioPart p = folio.getPartsMap().get(partId);
						p.setInstalled(key, true);
					}
				}
				catch (Exception e)
				{
					DpsLog.e(DpsLogCategory.FOLIO_VIEW, e);
					// Any failure while marking discards the parsed folio, so the caller never
					// receives a half-marked one.
					folio = null;
				}
			}
			catch (final FolioReaderException fre)
			{
				// folio will remain null
				DpsLog.e(DpsLogCategory.FOLIO_VIEW, fre);
			}
			catch (final FileNotFoundException e)
			{
				DpsLog.e(DpsLogCategory.FOLIO_VIEW, e);
			}
		}

		return folio;
	}

	@Override
	public void onWindowFocusChanged(final boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);

		if (hasFocus)
		{
			// Full screen is applied only while the HUD is hidden. A visible HUD leaves the window
			// flags unchanged.
			if (!_hudController.hudIsVisible())
			{
				// mark the activity into 'full screen mode'
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();

		// The folio is captured now, so the background save still has it after onDestroy clears
		// the view model. A database failure is only logged.
		final Folio folio = _viewModel.getCurrentFolio();
		if (folio != null)
		{
			_executor.execute(new Runnable()
			{
				@Override
				public void run()
				{
					DpsLog.d(DpsLogCategory.FOLIO_VIEWMODEL,
							"Persisting folio model for folio view: id = %s", folio.getId());

					try
					{
						folio.persist();
					}
					catch (final SQLException e)
					{
						DpsLog.e(DpsLogCategory.DATABASE, e);
					}
				}
			});
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		// Teardown runs only when the activity is finishing or being rebuilt for a configuration
		// change. Other destroys keep the shared models and resources.
		if (isFinishing() || isChangingConfigurations())
		{
			// Cancels an unfinished parse so its completion handler no longer closes or reports on
			// this instance.
			synchronized (_folioParseOperationLock)
			{
				if (_folioParseOperation != null)
				{
					_folioParseOperation.cancel();
					_folioParseOperation = null;
				}
			}

			// The controller is null after an early return in onCreate, and is nulled here so a
			// second teardown does nothing.
			if (_folioViewController != null)
			{
				_folioViewController.onDestroy();
				_folioViewController = null;
			}
			
			_rendererFactory.releaseResources();
			_bitmapFactory.releaseResources(false);

			// The injected view model may outlive this activity. Clearing the folio and
			// orientation keeps the next instance from matching stale values.
			_viewModel.setCurrentFolio(null);
			// Reset Activity's current orientation model on destroy
			_viewModel.setCurrentOrientation(null);

			// The navigation handlers were added only when no rotation was pending, so removal
			// follows the same flag.
			if (!_activityNeedsRotation)
			{
				_navigationController.getNewPositionSavedSignal().remove(_backStackSavedHandler);
				_navigationController.getNavigatedBackSignal().remove(_navigatedBackHandler);
			}

			_storageUtils.getStorageChangedSignal().remove(_storageChangedHandler);
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(final Menu menu)
	{
		// Without a view controller (early return in onCreate), the menu is left empty but still
		// shown. _backButton then stays null.
		if (_folioViewController != null)
		{
			getMenuInflater().inflate(R.menu.folio_activity, menu);
			menu.removeItem(R.id.menu_about);

			_backButton = menu.findItem(R.id.menu_back);
			// The back item starts visible only if the navigation controller already holds an
			// earlier reading position; the signal handlers update it later.
			_backButton.setVisible(_navigationController.canGoToPreviousReadingPosition());
		}

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item)
	{
		switch (item.getItemId())
		{
			case R.id.menu_back:
				// Back returns to the last saved reading position, and the action-bar home item
				// leaves for the library. Unknown ids go to the superclass, and every handled id
				// returns true.
				_navigationController.goToLastSavedPosition();
				break;

			case android.R.id.home:
				_navigationController.gotoLibrary();
				break;

			case R.id.menu_toc:
				toggleToc();
				break;

			case R.id.menu_about:
				showAboutDialog();
				break;

			default:
				return super.onOptionsItemSelected(item);
		}

		return true;
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		DpsLog.d(DpsLogCategory.ACTIVITY, "%s@%s - onNewIntent()", this.getClass().getSimpleName(), Integer.toHexString(hashCode()));

		// Get the new folio from the intent's extras
		final Bundle extras = intent.getExtras();
		final Folio folio = getFolioFromExtras(extras);

		// A missing "isResetActivity" extra reads as false.
		final boolean isResetActivity = (extras != null) && extras.getBoolean("isResetActivity");

		// The folio is compared by reference with the displayed one. A different instance, or a
		// reset request, stores the new intent first, so the recreated activity's onCreate reads
		// the new extras.
		if (((folio != null) && (folio != _viewModel.getCurrentFolio())) || isResetActivity)
		{
			// Set the newly created intent so it can be re-used
			setIntent(intent);
			// Recreate the activity with the new intent
			recreate();
		}
	}

	private void postParseError(final Throwable error)
	{
		// The parse handler may run off the UI thread, so the toast and finish are posted to it.
		// The error itself is not shown to the user.
		runOnUiThread(new Runnable()
		{
			public void run()
			{
				DpsLog.toast(DpsLogCategory.FOLIO_VIEW, getString(R.string.reading_problem_occured));
				finish();
			}
		});
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		DpsLog.d(DpsLogCategory.ACTIVITY, "%s@%s - onConfigurationChanged()", this.getClass().getSimpleName(), Integer.toHexString(hashCode()));
		super.onConfigurationChanged(newConfig);
		// A configuration change that leaves the displayed orientation out of step with the device
		// triggers a deferred recreate, as onResume does.
		if (shouldRecreate())
		{
			recreateActivity();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean handled;
		switch (keyCode)
		{
			// The hardware menu key toggles the table of contents instead of opening the options
			// menu. Other keys keep default handling.
			case KeyEvent.KEYCODE_MENU:
				toggleToc();
				handled = true;
				break;
			default:
				handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
	
	private void toggleToc()
	{
		// Opens or closes the left drawer depending on its current state. It does nothing while
		// the content view is null, but the HUD is hidden either way.
		if (_contentView != null)
			if (_contentView.isDrawerOpen(Gravity.LEFT))
				_contentView.closeDrawer(Gravity.LEFT);
			else
			{
				_contentView.openDrawer(Gravity.LEFT);
			}
		_hudController.hideHud();
	}

	private void showAboutDialog()
	{
		Folio currentFolio = _viewModel.getCurrentFolio();
		if (null != currentFolio) {
			String details = "Folio ID: " + currentFolio.getLocalStorageId() + "\n";
			// The article shown is the one at the scroll position's focus index. The dialog is
			// built on the application's current activity rather than on this instance.
			details += "Article ID: " + currentFolio.getArticles().get(currentFolio.getScrollPosition().getFocusIndex()).getLocalStorageId();
			
			Activity curActivity = MainApplication.getCurrentActivity();
            if (curActivity != null)
            {
                new AlertDialog.Builder(curActivity)
                        .setMessage(details)
                        .setPositiveButton(R.string.al_ok, null)
                        .show();
            }
            else
            {
                DpsLog.e(DpsLogCategory.ACTIVITY, "Cannot show about dialog because the currentActivity is null");
            }
		};
		
	}
	
	/**
	 * Compares the orientation stored in the view model with the device's. A null stored
	 * orientation, as after onDestroy or an early return in onCreate, never matches.
	 */
	private boolean isDisplayedFolioOrientationMatchDeviceOrientation() {
		final Orientation currentDisplayedFolioOrientation = _viewModel.getCurrentOrientation();
		final Orientation currentDeviceOrientation = _deviceUtils.getCurrentOrientation();
		return currentDeviceOrientation == currentDisplayedFolioOrientation;
	}

	@SuppressWarnings("deprecation")
	private boolean shouldRecreate() {
		PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
		// Recreation is requested only when the keyguard does not restrict input, the screen is
		// on, and the orientations differ. For example, a device turned to landscape behind the
		// lock screen does not recreate until it is unlocked.
		final boolean needsRecreate = !isActivityPaused() &&
				(powerManager.isScreenOn()) &&
				!isDisplayedFolioOrientationMatchDeviceOrientation();
		return needsRecreate;
	}

	/**
	 * Defers recreate through ThreadUtils instead of calling it inside the current lifecycle or
	 * configuration callback. The arguments passed with the runnable are forwarded unchanged to
	 * ThreadUtils.
	 */
	private void recreateActivity() {
		// Recreate on the UI thread
		_threadUtils.postOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
			recreate();
			}
		}, 1, false);
	}

	@SuppressWarnings("deprecation")
	private boolean isActivityPaused() {
		// Reports whether the keyguard currently restricts input, using the application context.
		// Only shouldRecreate uses it.
		return ((KeyguardManager) MainApplication.getAppContext().getSystemService(Activity.KEYGUARD_SERVICE)).inKeyguardRestrictedInputMode();
	}
}

/*
 * Validates each public call on the caller's thread, then either posts group and lifecycle work
 * (initialize, release, create, delete and save group) to a handler, or hands audio work to a new
 * RecognitionTask. Two flags order the calls: initialize must run exactly once before cancel,
 * stopListening or any start method, and nothing but release may follow release. At most one
 * RecognitionTask is kept, because every start method cancels the current one before replacing it.
 * Each instance owns its own native engine wrapper, built in the constructor.
 */
package com.ixnotec.dragon.toolkit.nvsl;

import android.os.Handler;

import com.ixnotec.dragon.toolkit.audio.AudioSource;
import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.file.FileManager;
import com.ixnotec.dragon.toolkit.util.internal.Preconditions;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses supply only createHandler; every other operation is shared here.
 */
abstract class BaseNVSLIdentifier extends NVSLIdentifier {
	/**
	 * The running task, replaced by every start method and cleared by cancel.
	 */
	RecognitionTask recognitionTask;
	/**
	 * Set synchronously in initialize, before the posted initialize work has run, so start methods
	 * pass their state checks as soon as initialize returns.
	 */
	private boolean initialized;
	boolean cancelled;
	/**
	 * Set here only when release runs before initialize; the initialized path leaves it to the
	 * posted ReleaseRunnable.
	 */
	boolean released;
	/**
	 * Thread for posted group and lifecycle work: the caller's handler when one is given,
	 * otherwise whatever createHandler returns.
	 */
	final Handler handler;
	/**
	 * Built on the constructing thread, so under Android's Handler rules that thread needs a
	 * Looper.
	 */
	final Handler defaultHandler;
	/**
	 * Listeners are told on the Handler the identifier was created with, else on the creating
	 * thread.
	 */
	final Handler callbackHandler;
	/**
	 * One native wrapper per identifier, sharing this identifier's file manager.
	 */
	final NativeNVSL nativeNVSL;
	final FileManager fileManager;
	/**
	 * Set only by the group-based startIdentification.
	 */
	NVSLGroup group;
	String speakerIdName;
	boolean languageIdentification;
	IdentifyMode identifyMode;
	AudioThresholds thresholds;

	/**
	 * createHandler is called from inside this constructor, before subclass field initializers and
	 * constructor bodies run, so an override may rely only on static state.
	 */
	BaseNVSLIdentifier(FileManager fileManager, Handler handler) {
		super();
		this.fileManager = fileManager;
		this.nativeNVSL = new NativeNVSLImpl(this.fileManager);
		this.defaultHandler = new Handler();


		// A null handler means work runs on the subclass's handler while listeners are called on
		// defaultHandler.
		if (handler == null) {
			this.handler = this.createHandler();
		} else {
			this.handler = handler;
		}
		this.callbackHandler = handler != null ? handler : this.defaultHandler;
	}

	protected abstract Handler createHandler();

	@Override
	public void cancel() {
		Preconditions.checkState(this, !released);
		Preconditions.checkState(this, initialized);
		if (recognitionTask != null) {
			// Cancelling may install a different task as a side effect, so the field is cleared
			// only if it still holds the task that was cancelled.
			RecognitionTask oldTask = recognitionTask;
			recognitionTask.cancel();
			if (oldTask == recognitionTask) {
				recognitionTask = null;
			}
		}
	}

	@Override
	public void createGroup(String groupId, NVSLIdentifier$GroupListener listener) {
		Preconditions.checkNotNull("groupId", groupId);
		handler.post(new CreateGroupRunnable(this, groupId, listener));
	}

	@Override
	public void deleteGroup(NVSLGroup group, NVSLIdentifier$GroupListener listener) {
		Preconditions.checkNotNull("group", group);
		group.removeAllSpeakers(fileManager);
		handler.post(new DeleteGroupRunnable(this, group, listener));
	}


	@Override
	public void enableVerboseAndroidLogging(boolean enable) {
		nativeNVSL.enableVerboseLogging(enable);
	}

	@Override
	public void initialize(NVSLConfig config) {
		this.initialize(config, null);
	}

	@Override
	public void initialize(NVSLConfig config, NVSLIdentifier$InitializeListener initListener) {
		Preconditions.checkState(this, !released);
		Preconditions.checkState(this, !initialized, "Already initialized");
		Preconditions.checkNotNull("config", config);

		initialized = true;
		languageIdentification = config.isLangID();
		// TI_MODE when the config reports TI mode, otherwise TD_MODE.
		identifyMode = config.isTIMode() ? IdentifyMode.TI_MODE : IdentifyMode.TD_MODE;
		speakerIdName = config.getSpeakerIdName();
		thresholds = new AudioThresholds(this, config.getMinAudioLength(),
				config.getMaxAudioLength(), config.getMinSpeechLength(),
				config.getMaxSpeechLength(), config.getAudioNoisyThreshold(),
				config.getAudioSoftThreshold(), config.getAudioLoudThreshold());

		handler.post(new InitializeRunnable(this, config, initListener));
	}

	@Override
	public void release() {
		this.release(null);
	}

	@Override
	public void release(NVSLIdentifier$ReleaseListener listener) {
		Preconditions.checkState(this, !released);
		if (!initialized) {
			released = true;
			if (listener != null) {
				listener.onReleased(this);
			}
		} else {
			handler.post(new ReleaseRunnable(this, listener));
		}
	}

	@Override
	public void saveGroup(NVSLGroup group, NVSLIdentifier$GroupListener listener) {
		Preconditions.checkNotNull("group", group);
		handler.post(new SaveGroupRunnable(this, group, listener));
	}

	@Override
	public void startAdaptation(AudioSource source, NVSLVoiceprint voiceprint,
			NVSLIdentifier$SignalListener listener, NVSLIdentifier$EnrollmentListener enrollmentListener) {
		Preconditions.checkNotNull("audioSource", source);
		Preconditions.checkArgument("audioSource", "a supported audio type",
				source.getAudioType().equals(AudioType.PCM_8k)
						|| source.getAudioType().equals(AudioType.PCM_16k));
		Preconditions.checkNotNull("voiceprint", voiceprint);
		Preconditions.checkState(this, !released);
		Preconditions.checkState(this, initialized);
		// Ends any running task, keeping at most one task alive.
		this.cancel();
		recognitionTask = new RecognitionTask(this, null, listener, enrollmentListener);
		recognitionTask.startAdaptation(source, voiceprint);

	}

	@Override
	public void startEnrollment(AudioSource source, NVSLVoiceprint voiceprint,
			NVSLIdentifier$SignalListener listener, NVSLIdentifier$EnrollmentListener enrollmentListener) {
		Preconditions.checkNotNull("audioSource", source);
		Preconditions.checkArgument("audioSource", "a supported audio type",
				source.getAudioType().equals(AudioType.PCM_8k)
						|| source.getAudioType().equals(AudioType.PCM_16k));
		Preconditions.checkNotNull("voiceprint", voiceprint);
		Preconditions.checkState(this, !released);
		Preconditions.checkState(this, initialized);
		this.cancel();
		this.recognitionTask = new RecognitionTask(this, null, listener, enrollmentListener);
		this.recognitionTask.startEnrollment(source, voiceprint);

	}

	@Override
	public void startIdentification(AudioSource source, NVSLGroup group,
			IdentifyParam identifyParam, NVSLIdentifier$SignalListener listener, NVSLIdentifier$ResultListener resultListener) {
		Preconditions.checkNotNull("audioSource", source);
		Preconditions.checkArgument("audioSource", "a supported audio type",
				source.getAudioType().equals(AudioType.PCM_8k)
						|| source.getAudioType().equals(AudioType.PCM_16k));
		Preconditions.checkNotNull("group", group);
		Preconditions.checkNotNull("identifyParam", identifyParam);
		Preconditions.checkNotNull("resultListener", resultListener);
		Preconditions.checkState(this, !released);
		Preconditions.checkState(this, initialized);
		this.cancel();
		this.recognitionTask = new RecognitionTask(this, resultListener, listener, null);


		List players = new ArrayList();

		for (NVSLSpeaker speaker : (Iterable<NVSLSpeaker>) group.getSpeakers()) {
			for (NVSLVoiceprint voiceprint : (List<NVSLVoiceprint>) speaker.getVoiceprints()) {
				players.add(voiceprint);
			}
		}
		// Stored only on this path; the list-based overload leaves the previous group in place.
		this.group = group;
		this.recognitionTask.start(source, players, identifyParam, false);

	}

	@Override
	public void startIdentification(AudioSource source, NVSLGroup group, NVSLIdentifier$SignalListener listener,
			NVSLIdentifier$ResultListener resultListener) {
		// Uses the default IdentifyParam from an empty builder.
		this.startIdentification(source, group, new IdentifyParam$Builder().build(), listener,
				resultListener);
	}

	@Override
	public void startIdentification(AudioSource source, List voiceprints, IdentifyParam param,
			NVSLIdentifier$SignalListener listener, NVSLIdentifier$ResultListener resultListener) {
		Preconditions.checkNotNull("audioSource", source);
		Preconditions.checkArgument("audioSource", "a supported audio type",
				source.getAudioType().equals(AudioType.PCM_8k)
						|| source.getAudioType().equals(AudioType.PCM_16k));
		Preconditions.checkNotNull("voiceprints", voiceprints);
		Preconditions.checkNotNull("identifyParam", param);
		Preconditions.checkNotNull("resultListener", resultListener);
		Preconditions.checkState(this, !released);
		Preconditions.checkState(this, initialized);
		this.cancel();
		this.recognitionTask = new RecognitionTask(this, resultListener, listener, null);
		this.recognitionTask.start(source, voiceprints, param, false);
	}

	@Override
	public void startIdentification(AudioSource source, List voiceprints, NVSLIdentifier$SignalListener listener,
			NVSLIdentifier$ResultListener resultListener) {
		this.startIdentification(source, voiceprints, new IdentifyParam$Builder().build(), listener,
				resultListener);
	}

	@Override
	public void startLanguageDetection(AudioSource audioSource, NVSLIdentifier$SignalListener listener,
			NVSLIdentifier$ResultListener resultListener) {
		Preconditions.checkNotNull("audioSource", audioSource);
		Preconditions.checkArgument("audioSource", "a supported audio type",
				audioSource.getAudioType().equals(AudioType.PCM_8k)
						|| audioSource.getAudioType().equals(AudioType.PCM_16k));
		Preconditions.checkNotNull("resultListener", resultListener);
		Preconditions.checkState(this, !released);
		Preconditions.checkState(this, initialized);
		this.cancel();
		this.recognitionTask = new RecognitionTask(this, resultListener, listener, null);
		// Language detection passes no voiceprints or parameters and sets the final flag to true.
		this.recognitionTask.start(audioSource, null, null, true);
	}

	@Override
	public void stopListening() {
		Preconditions.checkState(this, !released);
		Preconditions.checkState(this, initialized);
		if (recognitionTask != null) {
			this.recognitionTask.stopListening(false);
		}
	}

}

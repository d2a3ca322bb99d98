// Stand-in for the native bridge of the embedded dictation engine (EDR), which can't be had. It
// keeps the engine's objects (string arrays and maps, word sets, recognizers) by handle and checks
// the calls against their state, so that a caller gets the status a misuse would get: an unknown
// handle or a missing argument INVALID_ARGUMENT, an unknown word set NOT_FOUND, a call out of turn
// (audio before startRecognition, init twice, word sets before init) INVALID_STATE. It hears
// nothing: a recognition takes the audio it is pushed and ends without a result. Failures are
// told to the log callback.
package com.ixnotec.dragon.toolkit.edr.internal.jni;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class edrJNI {
  private static final int OK = 0, INVALID_ARGUMENT = 2, INVALID_STATE = 3, NOT_FOUND = 4;
  private static final Map<Long, Object> objects = new HashMap<Long, Object>();
  private static long nextHandle = 1;
  private static ILogListener logListener;

  private static final class Words {
    String id;
    long options;
    final List<String> items = new ArrayList<String>();
  }

  private static final class Recognizer {
    Map<String, String> settings;
    final Map<String, Words> registered = new LinkedHashMap<String, Words>();
    boolean listening;
    boolean asleep;
  }

  private static synchronized long add(Object object) {
    long handle = nextHandle++;
    objects.put(handle, object);
    return handle;
  }

  private static synchronized <T> T get(long handle, Class<T> type) {
    Object object = objects.get(handle);
    return type.isInstance(object) ? type.cast(object) : null;
  }

  private static int fail(int code, String what) {
    ILogListener l = logListener;
    if (l != null) {
      l.onLog(EDRReturnCode.intToEnum(code) + ": " + what);
    }
    return code;
  }

  private static int destroy(long handle) {
    synchronized (edrJNI.class) {
      return objects.remove(handle) != null ? OK : fail(INVALID_ARGUMENT, "no object " + handle);
    }
  }

  public static void EDRRegisterLogCallback(ILogListener listener) {
    logListener = listener;
  }

  public static int JNIEDRReturnCodeToString(int code, StringBuffer text) {
    text.append(EDRReturnCode.intToEnum(code).name());
    return OK;
  }

  public static int createDictationRecognizer(DictationRecognizer recognizer) {
    recognizer.setCPtr(add(new Recognizer()));
    return OK;
  }

  public static int createStringArray(StringArray array) {
    array.setCPtr(add(new ArrayList<String>()));
    return OK;
  }

  public static int createStringMap(StringMap map) {
    map.setCPtr(add(new HashMap<String, String>()));
    return OK;
  }

  public static int createWordSetContact(WordSetContact set) {
    set.setCPtr(add(new Words()));
    return OK;
  }

  public static int createWordSetDefault(WordSetDefault set) {
    set.setCPtr(add(new Words()));
    return OK;
  }

  public static int DictationRecognizer_destroy(long handle, DictationRecognizer recognizer) {
    return destroy(handle);
  }

  public static int DictationRecognizer_init(long handle, DictationRecognizer recognizer, long settingsHandle, StringMap settings) {
    Recognizer r = get(handle, Recognizer.class);
    Map<String, String> map = get(settingsHandle, Map.class);
    if (r == null || map == null) {
      return fail(INVALID_ARGUMENT, "init");
    }
    if (r.settings != null) {
      return fail(INVALID_STATE, "already initialized");
    }
    r.settings = new HashMap<String, String>(map);
    return OK;
  }

  private static Recognizer ready(long handle) {
    Recognizer r = get(handle, Recognizer.class);
    return r != null && r.settings != null ? r : null;
  }

  private static int notReady(long handle) {
    return get(handle, Recognizer.class) == null ? fail(INVALID_ARGUMENT, "no recognizer") : fail(INVALID_STATE, "not initialized");
  }

  public static int DictationRecognizer_registerWordSet(long handle, DictationRecognizer recognizer, long setHandle, WordSet set) {
    Recognizer r = ready(handle);
    if (r == null) {
      return notReady(handle);
    }
    Words words = get(setHandle, Words.class);
    if (words == null || words.id == null) {
      return fail(INVALID_ARGUMENT, "word set without id");
    }
    r.registered.put(words.id, words);
    return OK;
  }

  public static int DictationRecognizer_unregisterWordSet(long handle, DictationRecognizer recognizer, String id) {
    Recognizer r = ready(handle);
    if (r == null) {
      return notReady(handle);
    }
    return r.registered.remove(id) != null ? OK : fail(NOT_FOUND, "word set " + id);
  }

  public static int DictationRecognizer_getRegisteredWordSets(long handle, DictationRecognizer recognizer, long arrayHandle, StringArray ids) {
    Recognizer r = ready(handle);
    List<String> array = get(arrayHandle, List.class);
    if (r == null || array == null) {
      return r == null ? notReady(handle) : fail(INVALID_ARGUMENT, "no array");
    }
    array.clear();
    array.addAll(r.registered.keySet());
    return OK;
  }

  public static int DictationRecognizer_buildWordSets(long handle, DictationRecognizer recognizer, long arrayHandle, StringArray ids) {
    Recognizer r = ready(handle);
    List<String> array = get(arrayHandle, List.class);
    if (r == null || array == null) {
      return r == null ? notReady(handle) : fail(INVALID_ARGUMENT, "no array");
    }
    for (String id : array) {
      if (!r.registered.containsKey(id)) {
        return fail(NOT_FOUND, "word set " + id);
      }
    }
    return OK;
  }

  public static int DictationRecognizer_unbuildWordSets(long handle, DictationRecognizer recognizer) {
    Recognizer r = ready(handle);
    if (r == null) {
      return notReady(handle);
    }
    return OK;
  }

  private static int start(long handle, IDictationRecognizerListener listener) {
    Recognizer r = ready(handle);
    if (r == null) {
      return notReady(handle);
    }
    if (listener == null) {
      return fail(INVALID_ARGUMENT, "no listener");
    }
    if (r.listening || r.asleep) {
      return fail(INVALID_STATE, r.asleep ? "asleep" : "already listening");
    }
    // Only the listening flag is set here; the listener is neither kept nor called, so a
    // recognition in this stub never reports a result, unlike the native dictation engine, which
    // delivers its recognition results to this listener.
    r.listening = true;
    return OK;
  }

  public static int DictationRecognizer_startRecognition__JNI_0(long handle, DictationRecognizer recognizer, IDictationRecognizerListener listener) {
    return start(handle, listener);
  }

  public static int DictationRecognizer_startRecognition__JNI_1(long handle, DictationRecognizer recognizer, long settingsHandle, StringMap settings, IDictationRecognizerListener listener) {
    return get(settingsHandle, Map.class) == null ? fail(INVALID_ARGUMENT, "no settings") : start(handle, listener);
  }

  private static int audio(long handle, boolean present) {
    Recognizer r = ready(handle);
    if (r == null) {
      return notReady(handle);
    }
    if (!present) {
      return fail(INVALID_ARGUMENT, "no audio");
    }
    return r.listening ? OK : fail(INVALID_STATE, "not listening");
  }

  public static int DictationRecognizer_pushAudio(long handle, DictationRecognizer recognizer, byte[] audio) {
    return audio(handle, audio != null);
  }

  public static int JNIPushShortAudio(long handle, DictationRecognizer recognizer, short[] audio) {
    return audio(handle, audio != null);
  }

  private static int end(long handle) {
    int status = audio(handle, true);
    if (status == OK) {
      ready(handle).listening = false;
    }
    return status;
  }

  public static int DictationRecognizer_stopRecognition(long handle, DictationRecognizer recognizer) {
    return end(handle);
  }

  public static int DictationRecognizer_cancelRecognition(long handle, DictationRecognizer recognizer) {
    return end(handle);
  }

  public static int DictationRecognizer_finish(long handle, DictationRecognizer recognizer) {
    Recognizer r = ready(handle);
    if (r == null) {
      return notReady(handle);
    }
    r.listening = false;
    return OK;
  }

  private static int sleep(long handle, boolean asleep) {
    Recognizer r = ready(handle);
    if (r == null) {
      return notReady(handle);
    }
    if (r.listening) {
      return fail(INVALID_STATE, "listening");
    }
    r.asleep = asleep;
    return OK;
  }

  public static int DictationRecognizer_sleep(long handle, DictationRecognizer recognizer) {
    return sleep(handle, true);
  }

  public static int DictationRecognizer_wake(long handle, DictationRecognizer recognizer) {
    return sleep(handle, false);
  }

  public static int DictationRecognizer_resetSpeakerProfile(long handle, DictationRecognizer recognizer) {
    return ready(handle) != null ? OK : notReady(handle);
  }

  public static int StringArray_destroy(long handle, StringArray array) {
    return destroy(handle);
  }

  public static int StringArray_clear(long handle, StringArray array) {
    List<String> list = get(handle, List.class);
    if (list == null) {
      return fail(INVALID_ARGUMENT, "no array");
    }
    list.clear();
    return OK;
  }

  public static int StringArray_push(long handle, StringArray array, String value) {
    List<String> list = get(handle, List.class);
    if (list == null || value == null) {
      return fail(INVALID_ARGUMENT, "push");
    }
    list.add(value);
    return OK;
  }

  public static int StringArray_getSize(long handle, StringArray array, MutableInteger size) {
    List<String> list = get(handle, List.class);
    if (list == null) {
      return fail(INVALID_ARGUMENT, "no array");
    }
    size.setValue(list.size());
    return OK;
  }

  public static int StringArray_getStringAtIndex(long handle, StringArray array, int index, StringBuffer value) {
    List<String> list = get(handle, List.class);
    if (list == null || index < 0 || index >= list.size()) {
      return fail(INVALID_ARGUMENT, "index " + index);
    }
    value.append(list.get(index));
    return OK;
  }

  public static int StringMap_destroy(long handle, StringMap map) {
    return destroy(handle);
  }

  public static int StringMap_setValueForKey(long handle, StringMap map, String key, String value) {
    Map<String, String> m = get(handle, Map.class);
    if (m == null || key == null) {
      return fail(INVALID_ARGUMENT, "set");
    }
    m.put(key, value);
    return OK;
  }

  public static int StringMap_getValueForKey(long handle, StringMap map, String key, StringBuffer value) {
    Map<String, String> m = get(handle, Map.class);
    if (m == null) {
      return fail(INVALID_ARGUMENT, "no map");
    }
    if (!m.containsKey(key)) {
      return fail(NOT_FOUND, "key " + key);
    }
    value.append(m.get(key));
    return OK;
  }

  public static int StringMap_removeKeyValue(long handle, StringMap map, String key) {
    Map<String, String> m = get(handle, Map.class);
    if (m == null) {
      return fail(INVALID_ARGUMENT, "no map");
    }
    return m.remove(key) != null ? OK : fail(NOT_FOUND, "key " + key);
  }

  public static int WordSet_destroy(long handle, WordSet set) {
    return destroy(handle);
  }

  public static int WordSet_init(long handle, WordSet set, String id, long options) {
    Words words = get(handle, Words.class);
    if (words == null || id == null || id.length() == 0) {
      return fail(INVALID_ARGUMENT, "init word set");
    }
    words.id = id;
    words.options = options;
    return OK;
  }

  public static int WordSet_clear(long handle, WordSet set) {
    Words words = get(handle, Words.class);
    if (words == null) {
      return fail(INVALID_ARGUMENT, "no word set");
    }
    words.items.clear();
    return OK;
  }

  public static int WordSet_getId(long handle, WordSet set, StringBuffer id) {
    Words words = get(handle, Words.class);
    if (words == null || words.id == null) {
      return fail(INVALID_ARGUMENT, "no word set");
    }
    id.append(words.id);
    return OK;
  }

  public static int WordSet_getOptions(long handle, WordSet set, MutableInteger options) {
    Words words = get(handle, Words.class);
    if (words == null) {
      return fail(INVALID_ARGUMENT, "no word set");
    }
    options.setValue((int) words.options);
    return OK;
  }

  public static int WordSetDefault_addItem(long handle, WordSetDefault set, String item) {
    Words words = get(handle, Words.class);
    if (words == null || item == null) {
      return fail(INVALID_ARGUMENT, "add item");
    }
    words.items.add(item);
    return OK;
  }

  public static int WordSetContact_addContact(long handle, WordSetContact set, String displayName, String givenName, String familyName, String otherName, String note) {
    Words words = get(handle, Words.class);
    if (words == null || displayName == null) {
      return fail(INVALID_ARGUMENT, "add contact");
    }
    words.items.add(displayName);
    return OK;
  }
}

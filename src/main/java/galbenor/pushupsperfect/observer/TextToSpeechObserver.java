/*
 * Wraps an Android TextToSpeech engine in the owner's lifecycle: the engine is built on create,
 * configured once its asynchronous init succeeds, and shut down on destroy. speak does nothing
 * until that init has succeeded.
 */
package galbenor.pushupsperfect.observer;

import android.content.Context;
import android.os.Build;
import android.speech.tts.TextToSpeech;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import java.util.Locale;

public final class TextToSpeechObserver implements LifecycleObserver {

    private final TextToSpeech.OnInitListener initListener;
    private final Context context;

    private TextToSpeech textToSpeech;
    private boolean isReady;

    public TextToSpeechObserver(Context context) {
        super();
        this.context = context;
        this.initListener = new TextToSpeech.OnInitListener() {
            @Override
            public final void onInit(int status) {
                // On any status other than SUCCESS, isReady stays false, so every later speak call
                // is dropped.
                if (status == TextToSpeech.SUCCESS) {
                    TextToSpeechObserver.this.isReady = true;
                    TextToSpeechObserver.this.textToSpeech.setLanguage(Locale.US);
                    TextToSpeechObserver.this.textToSpeech.setPitch(1.2F);
                    TextToSpeechObserver.this.textToSpeech.setSpeechRate(1.0F);
                }
            }
        };
    }

    /**
     * Needs API 21 or higher; QUEUE_ADD appends the text after anything still being spoken, and
     * every utterance uses the same id.
     */
    public final void speak(CharSequence text) {
        if (isReady && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            textToSpeech.speak(text, TextToSpeech.QUEUE_ADD, null, "id");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public final void init() {
        this.textToSpeech = new TextToSpeech(context, initListener);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public final void shutdown() {
        // textToSpeech is set only by init, which runs on ON_CREATE before this ON_DESTROY call.
        textToSpeech.shutdown();
    }

}

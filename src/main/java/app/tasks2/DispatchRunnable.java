/*
 * Carries one integer and one target object in a Runnable whose opcode chooses the action. The
 * actions are applying a typeface, reacting to an audio focus change code, reporting system UI
 * visibility over a Flutter method channel, and tinting a button background. Depending on the
 * opcode, the integer serves as the typeface argument, the focus code, the visibility flags or the
 * colour.
 */
package app.tasks2;

import audio.FocusState;
import extensions.FlowExtensionsKt;
import java.util.Arrays;
import unnamed.CommonUtils;
import player.AudioFocusHolder;
import player.AudioFocusManager;
import zendesk.ui.android.common.button.ButtonView;

public final class DispatchRunnable implements Runnable {
    public final int opcode;
    public final Object target;
    public final int index;

    /**
     * The arguments arrive as index, opcode, target, which differs from the field order. Swapping
     * the two ints selects a different action without any error.
     */
    public DispatchRunnable(int index, int opcode, Object obj) {
        this.opcode = opcode;
        this.target = obj;
        this.index = index;
    }

    @Override
    public final void run() {
        switch (this.opcode) {
            case 0:
                ((TypefaceCallback) this.target).applyTypeface(this.index);
                return;
            case 1:
                AudioFocusHolder audioFocusHolder = (AudioFocusHolder) this.target;
                AudioFocusManager audioFocusManager = audioFocusHolder.manager;
                switch (this.index) {
                    case -3:
                    case -2:
                        if (this.index == -2) {
                            audioFocusManager.sendCommand(0);
                            audioFocusManager.setFocusState(2);
                        } else {
                            FocusState focusState = audioFocusManager.focusState;
                            // For code -3, the state becomes 3 unless the current focus state
                            // value is 1. In that case it is handled exactly like -2: command 0,
                            // then state 2.
                            if (focusState == null || focusState.value != 1) {
                                audioFocusManager.setFocusState(3);
                            } else {
                                audioFocusManager.sendCommand(0);
                                audioFocusManager.setFocusState(2);
                            }
                        }
                        break;
                    case -1:
                        audioFocusManager.sendCommand(-1);
                        audioFocusManager.removeFocus();
                        break;
                    case 0:
                    default:
                        CommonUtils.logWarning("Unknown focus change type: ", this.index, "AudioFocusManager");
                        break;
                    // Gaining focus sets state 1 before sending command 1, the reverse of the loss
                    // cases, which send their command first.
                    case 1:
                        audioFocusManager.setFocusState(1);
                        audioFocusManager.sendCommand(1);
                        break;
                }
                return;
            case 2:
                io.flutter.plugin.platform.SystemUiVisibilityListener handler = (io.flutter.plugin.platform.SystemUiVisibilityListener) this.target;
                int i = this.index;
                io.flutter.plugin.platform.PlatformPlugin plugin = handler.plugin;
                // Bit 4 of the visibility flags decides which value is reported to the channel
                if ((i & 4) == 0) {
                    plugin.channel.methodChannel
                            .invokeMethod("SystemChrome.systemUIChange", Arrays.asList(new Boolean[]{Boolean.TRUE}), null);
                    return;
                } else {
                    plugin.channel.methodChannel
                            .invokeMethod("SystemChrome.systemUIChange", Arrays.asList(new Boolean[]{Boolean.FALSE}), null);
                    return;
                }
            // Any opcode other than 0, 1 or 2 tints the button's background with the colour filter
            // built from index.
            default:
                ((ButtonView) this.target).getBackground().setColorFilter(FlowExtensionsKt.colorFilterOf(this.index));
                return;
        }
    }
}

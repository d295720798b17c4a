/*
 * Stand-in audio output device, not part of the game: machines without a sound card have no
 * audio line, so the MIDI synthesizer behind MicroEmulator's player cannot open one and
 * Manager.createPlayer fails. This mixer offers a SourceDataLine that takes the samples at
 * their real rate and discards them. It is on the test and run classpaths only.
 */
package stubs.audio;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.spi.MixerProvider;

public class NullMixerProvider extends MixerProvider {
    static final Mixer.Info INFO = new Mixer.Info("Null output", "stubs", "Discards all sound", "1.0") { };
    private static final Line.Info LINE_INFO = new DataLine.Info(SourceDataLine.class,
            new AudioFormat[] { new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, AudioSystem.NOT_SPECIFIED, 16,
                    AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED, false) },
            AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED);
    private static final NullMixer MIXER = new NullMixer();

    public Mixer.Info[] getMixerInfo() {
        return new Mixer.Info[] { INFO };
    }

    public Mixer getMixer(Mixer.Info info) {
        if (info == null || info == INFO) return MIXER;
        throw new IllegalArgumentException("not this provider's mixer: " + info);
    }

    /** Base of the mixer and its lines: open state and no controls. */
    static class NullLine implements Line {
        private final Line.Info info;
        boolean open;

        NullLine(Line.Info info) { this.info = info; }
        public Line.Info getLineInfo() { return info; }
        public void open() throws LineUnavailableException { open = true; }
        public void close() { open = false; }
        public boolean isOpen() { return open; }
        public Control[] getControls() { return new Control[0]; }
        public boolean isControlSupported(Control.Type control) { return false; }
        public Control getControl(Control.Type control) { throw new IllegalArgumentException("no controls"); }
        /**
         * Listeners are dropped, so no OPEN, CLOSE, START or STOP events reach them, unlike a Java
         * Sound line, which sends a LineEvent for each.
         */
        public void addLineListener(LineListener listener) { }
        public void removeLineListener(LineListener listener) { }
    }

    static class NullMixer extends NullLine implements Mixer {
        NullMixer() { super(new Line.Info(Mixer.class)); }
        public Mixer.Info getMixerInfo() { return INFO; }
        public Line.Info[] getSourceLineInfo() { return new Line.Info[] { LINE_INFO }; }
        public Line.Info[] getTargetLineInfo() { return new Line.Info[0]; }
        public Line.Info[] getSourceLineInfo(Line.Info info) { return isLineSupported(info) ? getSourceLineInfo() : new Line.Info[0]; }
        public Line.Info[] getTargetLineInfo(Line.Info info) { return new Line.Info[0]; }
        public boolean isLineSupported(Line.Info info) { return info.matches(LINE_INFO); }
        public Line getLine(Line.Info info) throws LineUnavailableException {
            if (!isLineSupported(info)) throw new IllegalArgumentException("unsupported line: " + info);
            return new NullSourceLine();
        }
        public int getMaxLines(Line.Info info) { return isLineSupported(info) ? AudioSystem.NOT_SPECIFIED : 0; }
        public Line[] getSourceLines() { return new Line[0]; }
        public Line[] getTargetLines() { return new Line[0]; }
        public void synchronize(Line[] lines, boolean maintainSync) { throw new IllegalArgumentException("no sync"); }
        public void unsynchronize(Line[] lines) { }
        public boolean isSynchronizationSupported(Line[] lines, boolean maintainSync) { return false; }
    }

    /** Plays nothing, but takes bytes only as fast as the format's frame rate would. */
    static class NullSourceLine extends NullLine implements SourceDataLine {
        private AudioFormat format = new AudioFormat(44100f, 16, 2, true, false);
        private int bufferSize;
        private boolean running;
        private long framesWritten;
        private long startNanos;

        NullSourceLine() { super(LINE_INFO); }

        public void open(AudioFormat format, int bufferSize) throws LineUnavailableException {
            this.format = format;
            this.bufferSize = bufferSize > 0 ? bufferSize : (int) format.getFrameRate() * format.getFrameSize() / 2;
            open = true;
        }
        public void open(AudioFormat format) throws LineUnavailableException { open(format, AudioSystem.NOT_SPECIFIED); }
        public void open() throws LineUnavailableException { open(format); }

        /**
         * Samples are counted and thrown away instead of played, and the sleep only paces callers
         * to the format's frame rate.
         */
        public int write(byte[] b, int off, int len) {
            int frames = len / format.getFrameSize();
            if (framesWritten == 0) startNanos = System.nanoTime();
            framesWritten += frames;
            long due = startNanos + (long) (framesWritten * 1e9 / format.getFrameRate());
            long wait = due - System.nanoTime();
            if (wait > 0) {
                try {
                    Thread.sleep(wait / 1000000, (int) (wait % 1000000));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            return frames * format.getFrameSize();
        }
        /**
         * drain returns at once, since nothing is queued; a real line's drain blocks until queued
         * data has played.
         */
        public void drain() { }
        public void flush() { }
        public void start() { running = true; }
        public void stop() { running = false; }
        public boolean isRunning() { return running; }
        public boolean isActive() { return running; }
        public AudioFormat getFormat() { return format; }
        public int getBufferSize() { return bufferSize; }
        /**
         * The whole buffer is always reported free, whereas a real line reports only the space its
         * queued data leaves.
         */
        public int available() { return bufferSize; }
        public int getFramePosition() { return (int) framesWritten; }
        public long getLongFramePosition() { return framesWritten; }
        public long getMicrosecondPosition() { return (long) (framesWritten * 1e6 / format.getFrameRate()); }
        public float getLevel() { return AudioSystem.NOT_SPECIFIED; }
    }
}

/*
 * Base sound that plays nothing: play and stop only print a trace, and isPlaying always returns
 * true. Subclasses override these and report failures through enabled and lastError.
 */
package app.core;

public class Sound {
    public boolean enabled = true;

    public void play(String name, int loop) {
        System.out.println("Sound::Play");
    }

    public void stop() {
        System.out.println("Sound::Stop");
    }

    public boolean isPlaying() {
        System.out.println("Sound::State");
        return true;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String lastError = "";

    public String getLastError() {
        return lastError;
    }

}

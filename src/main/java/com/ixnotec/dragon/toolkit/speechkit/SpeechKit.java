/*
 * Builds the cloud and vocalizer services from the given configs and hands out speech objects
 * bound to them. Either config may be null. In that case its service stays null, and the factories
 * needing it fail their state check. Each factory also fails once release has been called, and
 * release frees each existing service.
 */
package com.ixnotec.dragon.toolkit.speechkit;

import android.content.Context;

import com.ixnotec.dragon.toolkit.cloudservices.CloudConfig;
import com.ixnotec.dragon.toolkit.cloudservices.CloudServices;
import com.ixnotec.dragon.toolkit.cloudservices.recognizer.RecogSpec;
import com.ixnotec.dragon.toolkit.file.FileManager;
import com.ixnotec.dragon.toolkit.util.internal.Preconditions;
import com.ixnotec.dragon.toolkit.vocalizer.Vocalizer;
import com.ixnotec.dragon.toolkit.vocalizer.Vocalizer$Engine;
import com.ixnotec.dragon.toolkit.vocalizer.VocalizerConfig;

public final class SpeechKit
{
    private final CloudServices cloudServices;
    private final CloudConfig cloudConfig;
    private final Vocalizer vocalizer;
    private boolean released;
    
    public SpeechKit(final CloudConfig cloudConfig, final VocalizerConfig vocalizerConfig, Context applicationContext) {
        Preconditions.checkArgument("context", applicationContext);
        Preconditions.checkEitherArgument("cloudConfig and vocalizerConfig", cloudConfig, vocalizerConfig);
        // Switches to the application context, so the services keep no reference to a
        // shorter-lived context such as an activity.
        applicationContext = applicationContext.getApplicationContext();
        if (cloudConfig != null) {
            this.cloudConfig = cloudConfig;
            this.cloudServices = CloudServices.createCloudServices(applicationContext, cloudConfig);
        }
        else {
            this.cloudConfig = null;
            this.cloudServices = null;
        }
        // The vocalizer is created with the expressive engine and a FileManager, then loaded with
        // the config before any factory can hand it out.
        if (vocalizerConfig != null) {
            (this.vocalizer = Vocalizer.createVocalizer(Vocalizer$Engine.VOCALIZER_EXPRESSIVE, new FileManager(applicationContext, ".jpg", "vexpressive", "vexpressive"))).load(vocalizerConfig);
        }
        else {
            this.vocalizer = null;
        }
    }
    
    /**
     * Passes a null file name and false for the flag. resultCount is not checked here.
     */
    public final SKCloudRecognizer createCloudRecognizer(final RecogSpec recogSpec, final int resultCount, final SKCloudRecognizer$Listener skCloudRecognizer$Listener) {
        Preconditions.checkState(this, !this.released);
        Preconditions.checkState(this, this.cloudServices != null);
        Preconditions.checkArgument("recogSpec", recogSpec);
        Preconditions.checkArgument("listener", skCloudRecognizer$Listener);
        return new SKCloudRecognizer(this.cloudServices, recogSpec, resultCount, null, false, skCloudRecognizer$Listener);
    }
    
    /**
     * Same as the other overload, except that fileName must be non-null and is passed along with
     * fileFlag.
     */
    public final SKCloudRecognizer createCloudRecognizer(final RecogSpec recogSpec, final int resultCount, final String fileName, final boolean fileFlag, final SKCloudRecognizer$Listener skCloudRecognizer$Listener) {
        Preconditions.checkState(this, !this.released);
        Preconditions.checkState(this, this.cloudServices != null);
        Preconditions.checkArgument("recogSpec", recogSpec);
        Preconditions.checkArgument("fileName", fileName);
        Preconditions.checkArgument("listener", skCloudRecognizer$Listener);
        return new SKCloudRecognizer(this.cloudServices, recogSpec, resultCount, fileName, fileFlag, skCloudRecognizer$Listener);
    }
    
    /**
     * The listener is not checked. SKCloudVocalizer tests it for null before each callback, so
     * null is allowed.
     */
    public final SKCloudVocalizer createCloudVocalizer(final SKCloudVocalizer$Listener skCloudVocalizer$Listener) {
        Preconditions.checkState(this, !this.released);
        Preconditions.checkState(this, this.cloudServices != null);
        return new SKCloudVocalizer(this.cloudServices, this.cloudConfig, skCloudVocalizer$Listener);
    }
    
    /**
     * The listener is not checked, and SKVocalizer$1 tests it for null before reporting. Every
     * SKVocalizer shares this single Vocalizer.
     */
    public final SKVocalizer createVocalizer(final SKVocalizer$Listener skVocalizer$Listener) {
        Preconditions.checkState(this, !this.released);
        Preconditions.checkState(this, this.vocalizer != null);
        return new SKVocalizer(this.vocalizer, skVocalizer$Listener);
    }
    
    /**
     * The prompt uses the same Vocalizer as any SKVocalizer objects created here.
     */
    public final SKPrompt createVocalizerPrompt(final String text) {
        Preconditions.checkState(this, !this.released);
        Preconditions.checkState(this, this.vocalizer != null);
        Preconditions.checkArgument("text", text);
        return new SKPrompt$VocalizerPrompt(this.vocalizer, text);
    }
    
    /**
     * Returns null when there is no cloud config. Unlike the factories, this method has no
     * released check.
     */
    public final String getSessionID() {
        return (this.cloudServices != null) ? this.cloudServices.getSessionID() : null;
    }
    
    public final void release() {
        // A second call fails here, so each service is released at most once.
        Preconditions.checkState(this, !this.released);
        if (this.cloudServices != null) {
            this.cloudServices.release();
        }
        if (this.vocalizer != null) {
            this.vocalizer.release();
        }
        // Set after both releases, so any factory call afterwards fails its state check.
        this.released = true;
    }
}

/*
 * Particle animation that receives resume and pause through its base class.
 */
package net.elrilin.weather.animation.lw.anim;

public class CCParticleAnimation extends BaseAnimation {
    @Override
    void onResume() {

    }

    @Override
    void onStop() {

    }
}

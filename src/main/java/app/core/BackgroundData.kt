/*
 * Holds the parsed pieces of one animated scene as fixed references and, through layers, flattens
 * every drawable piece into one list ordered for painting. Array fields and their entries may both
 * be null, and layers skips either. The sounds and the two name fields are not part of that list;
 * they are read separately by whoever plays or loads the scene.
 */
package app.core

/**
 * One animated weather background, as WeatherBackgrounds.createBackgroundData builds it from a
 * theme's data for a condition: the background image name and every animated layer. Any layer
 * may be missing (null) when the theme has no data for it. AnimatedWeatherView shows it through
 * AnimationRenderer.
 */
class BackgroundData(
    /** Image file of the background ("bg_d_rain_port.jpg"); empty when the theme has none. */
    val backgroundName: String,
    /** Package the theme's images and sounds are read from. */
    val resourcePackage: String,
    val cloudLayers: Array<BitmapScroller?>?,
    val flyParticles: Array<ParticleAnimation?>?,
    val planets: Array<BitmapOverlay?>?,
    val snowParticles: Array<ParticleAnimation?>?,
    val snowFlurryParticles: Array<ParticleAnimation?>?,
    val raindropParticles: ParticleAnimation?,
    val dustParticles: Array<ParticleAnimation?>?,
    val starParticles: ParticleAnimation?,
    val objects: Array<WeatherObject?>?,
    val movingObjects: Array<MovingObject?>?,
    val spinningObjects: Array<SpinningObject?>?,
    val thunder: ThunderEffect?,
    val rainParticles: Array<ParticleAnimation?>?,
    val clusterParticles: Array<ParticleAnimation?>?,
    val leafParticles: Array<ParticleAnimation?>?,
    /** Ambient sounds of the background, played by BackgroundSoundPlayer. */
    val sounds: Array<SceneSound?>?,
    /** Asset-pack folder (ending in "/") the theme's files are read from; empty for packages. */
    val localFilePath: String
) {
    /**
     * Every layer present, in drawing order (ascending getOrder(); layers with equal order keep
     * the order of the list above).
     */
    fun layers(): List<ParticleEffect> {
        // A new list is built on each call, so callers may keep or change it without touching the
        // scene.
        val all = ArrayList<ParticleEffect>()
        // Local helper that adds to all; a null array or a null entry is skipped.
        fun addAll(items: Array<out ParticleEffect?>?) {
            items?.forEach { if (it != null) all.add(it) }
        }
        addAll(planets)
        addAll(cloudLayers)
        addAll(objects)
        addAll(movingObjects)
        addAll(spinningObjects)
        starParticles?.let { all.add(it) }
        addAll(flyParticles)
        addAll(dustParticles)
        addAll(clusterParticles)
        addAll(leafParticles)
        addAll(snowParticles)
        addAll(snowFlurryParticles)
        addAll(rainParticles)
        thunder?.let { all.add(it) }
        raindropParticles?.let { all.add(it) }
        // Example: a planet with order 5 and a cloud layer with order 2 come out cloud first, even
        // though planets are added first; two layers both at order 3 keep their add order.
        return all.sortedBy { it.order }
    }
}

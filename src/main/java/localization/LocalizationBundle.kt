package localization

import app.share.AppData
import assets.AssetDescriptor
import assets.AssetManager
import com.badlogic.gdx.utils.I18NBundle
import files.BundleLoader
import loaders.LoaderParameters
import model.Language

class LocalizationBundle(private val assetManager: AssetManager,private var language: Language){
     lateinit var bundleD : AssetDescriptor<I18NBundle>
     lateinit var myBundle : I18NBundle

    init {
        // Only debug builds queue the bundle here; otherwise initBundle must be called before
        // fetchBundle.
        if(AppData.instance().isDebug) {
            initBundle()
        }
    }


    fun createBundle(language: Language) =
        AssetDescriptor(BundleLoader(getBundlePath()), I18NBundle::class.java, LoaderParameters.LocaleParameters(language.locale()))

    fun getBundlePath() : String{
        return "i18/MyBundle"
    }

     /**
      * Needs initBundle to have run first, since bundleD is lateinit and reading it earlier
      * throws.
      */
     fun fetchBundle(){
         myBundle = assetManager.get(bundleD)
    }

    fun initBundle() {
        bundleD = createBundle(language)
        assetManager.load(bundleD)
    }

}

/*
 * One class serves several unrelated roles, chosen by which constructor runs. The constructor sets
 * an integer kind and fills three untyped slots: source, cache and extra. The methods cast these
 * slots to the types their own work needs. A method therefore only works on a holder built by the
 * matching constructor. Examples are transcode for kind 3, newInstance for kinds 10 and 11,
 * buildResponse for kind 5, resolveDeepLink for kind 6, signIn for kind 7 and isStale for kind 0.
 * encodedLength and writeEntries instead walk a chain of holders linked through extra, each with a
 * string name and a byte array.
 */
package app.text.style

import app.collections.ListUtils
import services.AppServices
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool as BitmapCache
import app.journey.util.EventProperties
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import app.booking.AnticipatedDeepLink
import app.booking.DateTimeUtils
import app.booking.LinkInfo
import core.model.review.JourneyReview
import app.analytics.AnalyticsEvents
import app.analytics.InteractionLogger
import io.ktor.http.Headers as HeaderValues
import io.ktor.http.Url as ParsedUrl
import io.ktor.http.URLProtocol as UrlProtocol
import androidx.compose.runtime.State as ObservableValue
import d9.LookupCache
import app.presenter.ActionCallback
import app.presenter.MvpView
import app.analytics2.AnalyticsEvent
import app.analytics2.AnalyticsTracker
import app.analytics2.ScreenName
import app.synorio.SessionManagerImpl
import fv.ConstantPool
import com.bumptech.glide.load.resource.bitmap.BitmapResource as BitmapResources
import app.config.ConfigManager
import app.config.ConfigManager as FeatureFlags
import org.objenesis.ObjenesisException as ConstructorException
import app.cache.AppCache
import app.cache.CachedApiResponse
import io.ktor.http.Parameters as QueryParameters
import org.objenesis.instantiator.ObjectInstantiator
import app.storage.StorageProvider as LocalCacheStore
import com.airbnb.lottie.model.animatable.AnimatableIntegerValue as AnimatableValue
import com.airbnb.lottie.model.content.Mask
import com.bumptech.glide.load.resource.gif.GifDrawable as AnimatedDrawable
import kh.ByteSink
import com.bumptech.glide.load.resource.transcode.BitmapBytesTranscoder as BitmapBytesSink
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder as ResultSink
import time.UtcDateProvider as DataSource
import android.graphics.Bitmap
import text.StringUtils
import text.TextUtils2
import app.time.Clock
import time.TimeConstants
import app.time.TimeUtils
import q9.MutableKeyPair
import confirmation.EvleTraDetails
import confirmation.EvleTraDetailsProviderImpl
import confirmation.SpotlightType
import kotlin.Pair as Pair2
import app.collections.ListUtils as ListUtils2
import app.dorradex.DorraDexProviderImpl
import com.bumptech.glide.load.Options as ViewContext
import com.bumptech.glide.load.resource.transcode.GifDrawableBytesTranscoder as AnimatedBytesSink
import com.bumptech.glide.load.engine.Resource as ViewState
import java.io.ObjectStreamClass
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

/**
 * transcode reads the slots as filled by the three-argument Glide constructor, and newInstance
 * reads them as filled by the Class-and-kind constructor.
 */
class ResultHolder private constructor(kind: Int, source: Any?, cache: Any?, extra: Any?) :
   ResultSink<Drawable, ByteArray>,
   ObjectInstantiator<Any?> {
   override fun transcode(resource: ViewState<Drawable>, options: ViewContext): ViewState<ByteArray>? {
      val drawable: Drawable? = resource.get()
      // Bitmap drawables are wrapped in a bitmap resource that uses source as the pool, then
      // handed to the bitmap sink held in cache.
      if (drawable is BitmapDrawable) {
         return (cache as ResultSink<Bitmap, ByteArray>).transcode(
            BitmapResources.obtain(
               drawable.getBitmap(),
               source as BitmapCache
            )!!,
            options
         )
      }
      // GIF drawables go unchanged to the sink in extra; any other drawable type yields null.
      if (drawable is AnimatedDrawable) {
         return (extra as ResultSink<AnimatedDrawable, ByteArray>).transcode(resource as ViewState<AnimatedDrawable>, options)
      }
      return null
   }

   /**
    * Decides how source, cache and extra must be read, and which branch newInstance takes.
    */
   val kind: Int = kind
   val source: Any? = source
   /**
    * cache and extra are mutable because the reflective constructor fills them after the primary
    * constructor has run.
    */
   var cache: Any? = cache
   var extra: Any? = extra

   override fun newInstance(): Any? {
      // Invokes the static ObjectStreamClass.newInstance overload stored in cache with the target
      // class and the stored id, then casts the result to that class. Kind 10 passes the id as an
      // Int and any other kind passes it as a Long.
      when (kind) {
         10 -> try {
            return (source as Class<Any?>).cast(
               (cache as Method).invoke(
                  null,
                  source,
                  extra as Int?
               )
            )
         } catch (e: Exception) {
            // Any failure, including an exception thrown inside the invoked method, is rethrown as
            // the Objenesis exception.
            throw ConstructorException(e)
         }

         else -> try {
            return (source as Class<Any?>).cast(
               (cache as Method).invoke(
                  null,
                  source,
                  extra as Long?
               )
            )
         } catch (e: Exception) {
            throw ConstructorException(e)
         }
      }
   }

   /**
    * Kind 2: source is a reusable key pair that putValues overwrites, and extra holds the lookup
    * cache that putValues returns.
    */
   constructor(lookupCache: LookupCache) : this(2, MutableKeyPair<Any?, Any?>(), null, lookupCache)

   /**
    * Kind 1: for each mask, adds one path animation to source and one opacity animation to cache.
    * Both lists are presized to the mask count and follow the order of the masks kept in extra.
    */
   constructor(d: List<Mask>) : this(
      1,
      ArrayList<Any?>(d.size),
      ArrayList<Any?>(d.size),
      d
   ) {
      var index: Int = 0
      while (index < d.size) {
         (source as MutableList<Any?>).add(
            d.get(index).maskPath.createAnimation()
         )
         val opacity: AnimatableValue = d.get(index).opacity
         (cache as MutableList<Any?>).add(opacity.createAnimation())
         index++
      }
   }

   /**
    * Kind 3, used by transcode: source is the bitmap pool, cache the bitmap-to-bytes sink, extra
    * the GIF-to-bytes sink.
    */
   constructor(bitmapCache: BitmapCache, bitmapSink: BitmapBytesSink, animatedSink: AnimatedBytesSink) : this(3, bitmapCache, bitmapSink, animatedSink)

   /**
    * Kind 0: records the state and the value it held at construction, so isStale can detect a
    * later change; next is another holder checked after this one.
    */
   constructor(resolveResult: ObservableValue<*>, next: ResultHolder?) : this(
      0,
      resolveResult,
      next,
      resolveResult.value
   )

   /**
    * Kind 4 stores the config manager, the date source and the session manager in the three slots.
    */
   constructor(configManager: ConfigManager, dataSource: DataSource, sessionRepository: SessionManagerImpl) : this(
      4, configManager, dataSource, sessionRepository
   )

   /**
    * Kind 5, used by buildResponse and its callers: source is the store that saves responses and
    * cache is the system clock used to stamp expiry times.
    */
   constructor(cacheRepository: LocalCacheStore) : this(
      5,
      cacheRepository, Clock.SystemClock2,
      DateTimeUtils()
   )

   /**
    * Kind 7, used by signIn and onCreateAccountTapped: the interaction logger goes in source, the
    * tracker in cache and the button-tap logger in extra.
    */
   constructor(interactionLogger: InteractionLogger, analyticsTracker: AppServices?, analyticsEvents: AnalyticsEvents?) : this(
      7, interactionLogger, analyticsTracker, analyticsEvents
   )

   /**
    * Kind 8, used by shouldShowDigitalFlexing: journey details are read from source and the config
    * manager from extra.
    */
   constructor(journeyDetailsProvider: EvleTraDetailsProviderImpl, dorraDexProvider: DorraDexProviderImpl?, configManager: ConfigManager?) : this(
      8, journeyDetailsProvider, dorraDexProvider, configManager
   )

   /**
    * Kind 6, used by resolveDeepLink: the table is searched first to last, so when two entries
    * could match a path, the earlier one wins. The survey and campaign prefixes share target 14.
    */
   constructor(analyticsProvider: AnalyticsTracker, evleTraDetailsProvider: EvleTraDetailsProviderImpl) : this(
      6,
      analyticsProvider, evleTraDetailsProvider,
      ListUtils.listOf(
         AnticipatedDeepLink("/mobile/home", 2, false),
         AnticipatedDeepLink(
            "/mobile/search",
            3, false
         ),
         AnticipatedDeepLink(
            "/ticket-search-landing-page",
            4, false
         ),
         AnticipatedDeepLink(
            "/mobile/upcoming-journeys",
            5, false
         ),
         AnticipatedDeepLink(
            "/mobile/past-journeys",
            6, false
         ),
         AnticipatedDeepLink(
            "/mobile/my-account",
            7, false
         ),
         AnticipatedDeepLink(
            "/mobile/help",
            8, false
         ),
         AnticipatedDeepLink(
            "/mobile/perks/join",
            9, false
         ),
         AnticipatedDeepLink(
            "/mobile/perks/add-a-journey",
            10, false
         ),
         AnticipatedDeepLink(
            "/mobile/perks/competition",
            11, false
         ),
         AnticipatedDeepLink(
            "/mobile/secret-share-target-ticket-import",
            12, false
         ),
         AnticipatedDeepLink(
            "/mobile/itinerary",
            13, false
         ),
         AnticipatedDeepLink(
            "/mobile/survey/",
            14, true
         ),
         AnticipatedDeepLink(
            "/mobile/campaign/",
            14, true
         ),
         AnticipatedDeepLink(
            "/mobile/form/",
            15, true
         ),
         AnticipatedDeepLink(
            "/mobile/explore-deals",
            16, true
         )
      )
   )

   constructor(value: String) : this(9, value, null, null)

   // Kind 11 uses the long constructor id variant, every other kind the int one.
   constructor(type: Class<*>, kind: Int) : this(kind, type, null, null) {
      // Picks the parameter type of the newInstance overload to look up; newInstance later casts
      // the stored id using its own kind check.
      val idType: Class<*>
      if (kind == 11) {
         idType = java.lang.Long.TYPE
      } else {
         idType = java.lang.Integer.TYPE
      }
      try {
         val newInstanceMethod = ObjectStreamClass::class.java.getDeclaredMethod(
            "newInstance",
            Class::class.java,
            idType
         )
         // getDeclaredMethod can return non-public methods, so access is switched on before the
         // method is stored for newInstance.
         newInstanceMethod.setAccessible(true)
         this.cache = newInstanceMethod
      } catch (e: RuntimeException) {
         // Lookup failures, including a missing overload on the running platform, surface as the
         // Objenesis exception, so callers see one failure type.
         throw ConstructorException(e)
      } catch (noSuchMethodError: NoSuchMethodException) {
         throw ConstructorException(noSuchMethodError)
      }
      try {
         val getConstructorIdMethod =
            ObjectStreamClass::class.java.getDeclaredMethod(
               "getConstructorId", Class::class.java
            )
         getConstructorIdMethod.setAccessible(true)
         // Invoked statically with a null receiver, this returns the constructor id for Object.
         // newInstance later passes that id along with the target class.
         val constructorId: Any? = getConstructorIdMethod.invoke(
            null as Any?, Any::class.java
         )
         this.extra = if (kind == 11) constructorId as Long? else constructorId as Int?
      } catch (e: RuntimeException) {
         throw ConstructorException(e)
      } catch (e: NoSuchMethodException) {
         throw ConstructorException(e)
      } catch (e: IllegalAccessException) {
         throw ConstructorException(e)
      } catch (e: InvocationTargetException) {
         throw ConstructorException(e)
      }
   }

   // Each entry takes 6 bytes of header plus its content.
   fun encodedLength(pool: ConstantPool): Int {
      var encodedLength: Int = 0
      var current: ResultHolder? = this
      while (current != null) {
         // Registers each name in the pool here too, so calling this before writeEntries puts
         // every name in the pool ahead of the write.
         pool.addUtf8(current.source as String)
         // Example: two entries with 10 and 0 content bytes give (10 + 6) + (0 + 6) = 22.
         encodedLength += (current.cache as ByteArray).size + 6
         // The chain ends at a holder whose extra is null.
         current = current.extra as ResultHolder?
      }
      return encodedLength
   }

   /**
    * Walks the same chain as encodedLength. For each entry it writes a 2-byte pool index for the
    * name, a 4-byte content length and then the content bytes; these first two fields make the
    * 6-byte header.
    */
   fun writeEntries(pool: ConstantPool, out: ByteSink) {
      var current: ResultHolder? = this
      while (current != null) {
         // write entry to [out]
         val encodedValue: ByteArray = current.cache as ByteArray
         val valueLength: Int = encodedValue.size
         out.writeShort(pool.addUtf8(current.source as String))
         out.writeInt(valueLength)
         out.writeBytes(encodedValue, 0, valueLength)
         current = current.extra as ResultHolder?
      }
   }

   /**
    * Saves the cached body and etag again with a new expiry and returns the newly stored response.
    * The expiry uses the header's max-age when one parses, and defaultMaxAge otherwise.
    */
   fun refreshCachedResponse(
      cachedApiResponse: CachedApiResponse,
      cacheKey: String,
      defaultMaxAge: Double,
      headers: HeaderValues?
   ): CachedApiResponse {
      val maxAge: TimeConstants? = if (headers != null) parseMaxAge(headers) else null
      return buildResponse(cachedApiResponse.apiResponse, cacheKey, cachedApiResponse.etag, maxAge, defaultMaxAge)
   }

   /**
    * Records the create-account tap and a form start before asking the view to track with the
    * callback; a null screen name is reported as Unknown.
    */
   fun onCreateAccountTapped(view: MvpView, set: ScreenName?, itHandler: ActionCallback?) {
      (cache as AnalyticsTracker).track(AnalyticsEvent.CreateAccountTapped)
      (source as InteractionLogger).logFormEvent(
         AnalyticsEvent.FormStart,
         2, 4, set
      )
      view.trackEventWithCallback(if (set != null) set else ScreenName.Unknown, itHandler)
   }

   /**
    * Same as buildResponse but discards the result; retryInMs, when given, replaces
    * newEntryExpiryInHours as the lifetime.
    */
   fun storeResponse(response: CachedApiResponse, cacheKey: String, newEntryExpiryInHours: Double, retryInMs: TimeConstants?) {
      buildResponse(response.apiResponse, cacheKey, response.etag, retryInMs, newEntryExpiryInHours)
   }

   /**
    * Overwrites the shared pair in place instead of allocating a new one. Callers holding it from
    * an earlier call will see the new values.
    */
   fun putValues(first: Any?, second: Any?): Any? {
      val key = source as MutableKeyPair<Any?, Any?>
      key.first = first
      key.second = second
      return extra
   }

   // Stale once the resolved value changed, or when the next holder in the chain is stale.
   fun isStale(): Boolean {
      // Uses reference identity, so an equal but newly created value still counts as a change. For
      // a chain A to B, A is fresh only when both states still return their recorded values.
      if ((source as ObservableValue<*>).value === extra) {
         val next = cache as ResultHolder?
         if (next == null || !next.isStale()) {
            return false
         }
      }
      return true
   }

   /**
    * Parses the URL, tracks any campaign parameters and picks a destination from the table in
    * extra. It returns that destination with the path segments, the first value of each query name
    * and whether the scheme is web.
    */
   fun resolveDeepLink(urlString: String): LinkInfo {
      val url: ParsedUrl = ParsedUrl(urlString)
      val parameters: QueryParameters = url.parameters
      // Campaign details are tracked when any of utm_source, utm_medium or utm_campaign is
      // present. Missing ones of those three are sent as empty strings, while term and content may
      // be null.
      val hasCampaignParameters: Boolean =
         !(parameters.get("utm_source") == null && parameters.get("utm_medium") == null && parameters.get("utm_campaign") == null)
      if (hasCampaignParameters) {
         val properties = arrayOf<Pair2<String, String?>>(
            Pair2("source", parameters.get("utm_source") ?: ""),
            Pair2("medium", parameters.get("utm_medium") ?: ""),
            Pair2("campaign", parameters.get("utm_campaign") ?: ""),
            Pair2("term", parameters.get("utm_term")),
            Pair2("content", parameters.get("utm_content"))
         )
         (source as AnalyticsTracker).track(
            AnalyticsEvent.CampaignDetails,
            EventProperties.of(mapOf(*properties))
         )
      }
      // This event is tracked in addition to the campaign event, since all three parameters are
      // present whenever it fires.
      if (parameters.get("utm_source") == "D2D" && parameters.get("utm_medium") == "link"
         && parameters.get("utm_campaign") == "D2DLiveInfoLink"
      ) {
         (source as AnalyticsTracker).track(AnalyticsEvent.AppOpenedFromDoorToDoorDeepLink)
      }
      // Prefix links match the start of the path, the others the whole path without trailing slashes.
      var link: AnticipatedDeepLink? = null
      for (item in extra as List<*>) {
         val candidate = item as AnticipatedDeepLink
         // Example: /mobile/search/ trims to /mobile/search and matches exactly, while
         // /mobile/survey/abc matches the /mobile/survey/ prefix.
         val matches: Boolean = if (candidate.matchPrefix) {
            StringUtils.startsWith(url.encodedPath, candidate.path, false)
         } else {
            url.encodedPath.trimEnd('/') == candidate.path
         }
         if (matches) {
            link = candidate
            break
         }
      }
      // Example: /unknown gives 1, /mobile/help gives 8 and /mobile/campaign/x gives 14.
      val destination: Int = if (link == null || link.target == 0) 1 else link.target
      val segments: List<String>
      // Only prefix links yield segments: the path after the prefix is split on slashes and blank
      // parts are dropped, so /mobile/form/a//b gives [a, b].
      if (link != null && link.matchPrefix) {
         val parts = ArrayList<String>()
         for (part in TextUtils2.split(TextUtils2.substringAfter(url.encodedPath, link.path, ""), arrayOf("/"), 0, 6)) {
            if (!StringUtils.isBlank(part)) {
               parts.add(part)
            }
         }
         segments = parts
      } else {
         segments = emptyList<String>()
      }
      // Keeps only the first value of each query name, in insertion order; a name with no values
      // maps to null.
      val valuesByName = LinkedHashMap<String, List<String>>()
      for (entry in parameters.entries()) {
         valuesByName.put(entry.key, ListUtils2.toList(entry.value))
      }
      val firstValues = LinkedHashMap<String, String?>(ListUtils.mapCapacity(valuesByName.size))
      for (entry in valuesByName.entries) {
         firstValues.put(entry.key, ListUtils2.firstOrNull(entry.value) as String?)
      }
      // Destinations 3 and 4 come from the search and ticket-search-landing-page entries; they
      // mark the spotlight as opened from a deep link.
      if (destination == 3 || destination == 4) {
         (cache as EvleTraDetails).setSpotlightType(SpotlightType.Deeplink)
      }
      // The final LinkInfo flag is true only for http or https schemes.
      val protocol: UrlProtocol = url.protocol
      return LinkInfo(
         destination, urlString, segments, firstValues,
         protocol.name == "http" || protocol.name == "https"
      )
   }

   /**
    * True only when a journey review exists, it is marked digital flexing and the config has not
    * opted out.
    */
   fun shouldShowDigitalFlexing(): Boolean {
      val review: JourneyReview? = (source as EvleTraDetails).journeyReview
      return review != null && review.isDigitalFlexing && !(extra as FeatureFlags).isDigitalFlexingOptedOut()
   }

   /**
    * Sends the tap to the tracker and the button logger, logs a form start, then shows login.
    * startSignIn calls this with guest disallowed, an empty email and closeOnSuccess false.
    */
   fun signIn(view: MvpView, screenName: ScreenName?, allowGuest: Boolean, forUserEmail: String, closeOnSuccess: Boolean) {
      (cache as AnalyticsTracker).track(AnalyticsEvent.SignInTapped)
      (extra as AnalyticsEvents).logButtonTap("sign_in_button", "email")
      val interactionLogger = source as InteractionLogger
      interactionLogger.logFormEvent(AnalyticsEvent.FormStart, 1, 4, screenName)
      view.showLogin(null, screenName, allowGuest, forUserEmail, closeOnSuccess)
   }

   /**
    * Stores a freshly fetched body; the etag header is kept when present, and max-age from
    * cache-control overrides the default lifetime.
    */
   fun fromJson(json: String, cacheKey: String, newEntryExpiryInHours: Double, headers: HeaderValues?): CachedApiResponse {
      val t: TimeConstants? = if (headers != null) parseMaxAge(headers) else null
      return buildResponse(json, cacheKey, if (headers != null) headers.get("etag") else null, t, newEntryExpiryInHours)
   }

   /**
    * The expiry is the clock's current time plus either max-age in milliseconds or defaultMaxAge.
    * The response is saved under cacheKey and returned; a missing etag is stored as an empty
    * string.
    */
   fun buildResponse(
      apiResponse: String,
      cacheKey: String,
      etag: String?,
      maxAge: TimeConstants?,
      defaultMaxAge: Double
   ): CachedApiResponse {
      val expiresAt: Double = TimeUtils.addDuration(
         (cache as Clock).now(),
         0,
         if (maxAge != null) maxAge.millis else defaultMaxAge
      )
      val storedEtag: String = if (etag == null) "" else etag
      val response = CachedApiResponse(apiResponse, expiresAt, storedEtag)
      (source as AppCache).saveApiResponse(response, cacheKey)
      return response
   }

   companion object {
      fun startSignIn(holder: ResultHolder, view: MvpView, screenName: ScreenName?) {
         holder.signIn(view, screenName, false, "", false)
      }

      /**
       * Splits the whole cache-control header on '=' and accepts it only when that gives exactly
       * two parts, the first being max-age. Example: max-age=60 gives 60000, while public,
       * max-age=60 gives null.
       */
      fun parseMaxAge(headers: HeaderValues): TimeConstants? {
         val split: List<String>?
         var maxAge: TimeConstants?
         val header: String? = headers.get("cache-control")
         var result: TimeConstants? = null
         if (header != null) {
            split = TextUtils2.split(header, arrayOf("="), 0, 6)
         } else {
            split = null
         }
         if (split != null && split.size == 2 && (split[0] == "max-age")) {
            val maxAgeSeconds: String = split[1]
            maxAge = try {
               java.lang.Double.valueOf(maxAgeSeconds)
                  .toDouble()
                  .times(
                     1000
                  )
                  .let {
                     TimeConstants(
                        it
                     )
                  }
            } catch (e: NumberFormatException) {
               // A non-numeric value, such as 60, private from max-age=60, private, yields null,
               // so callers fall back to the default lifetime.
               null
            }
            result = maxAge
         }
         return result
      }
   }
}

package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.os.LocaleList;

import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Sends the locales of a configuration to Flutter as a flat list of
 * language, country, script and variant codes.
 */
public final class LocaleSender {
    public final SlotHolder channelHolder;
    public final Context context;

    /**
     * Assigns a callback bound to this sender to the holder's second field, after both fields are set.
     */
    public LocaleSender(Context context, SlotHolder channelHolder) {
        IndexedCallback handler = new IndexedCallback(9, this);
        this.context = context;
        this.channelHolder = channelHolder;
        this.channelHolder.second = handler;
    }

    /** Builds a Java [Locale] from a (possibly hyphen- or underscore-separated) tag. */
    public static Locale toLocale(String tag) {
        Locale.Builder builder = new Locale.Builder();
        String[] subtags = tag.replace('_', '-').split("-");
        builder.setLanguage(subtags[0]);
        int index = 1;
        if (subtags.length > 1 && subtags[1].length() == 4) { // script subtag (e.g. "Hans")
            builder.setScript(subtags[1]);
            index++;
        }
        if (subtags.length > index && subtags[index].length() >= 2 && subtags[index].length() <= 3) {
            builder.setRegion(subtags[index]); // region subtag (e.g. "US")
        }
        return builder.build();
    }

    /**
     * Sends four strings per locale in preference order (language, country, script, variant), so
     * two locales give eight entries. No reply is awaited.
     */
    public final void sendLocales(Configuration configuration) {
        // Ordered by user preference.
        ArrayList<Locale> locales = new ArrayList<>();
        LocaleList localeList = configuration.getLocales();
        for (int i = 0; i < localeList.size(); i++) {
            locales.add(localeList.get(i));
        }
        ArrayList<String> localesParsed = new ArrayList<>();
        for (Locale locale : locales) {
            locale.getLanguage();
            locale.getCountry();
            locale.getVariant();
            localesParsed.add(locale.getLanguage()); // languageCode
            localesParsed.add(locale.getCountry()); // countryCode (empty if absent)
            localesParsed.add(locale.getScript()); // scriptCode (empty if absent)
            localesParsed.add(locale.getVariant()); // variantCode (empty if absent)
        }
        ((MethodChannel) channelHolder.first).invokeMethod("setLocale", localesParsed, null);
    }
}

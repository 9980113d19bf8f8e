package stubserver;

import com.batoulapps.adhan.CalculationParameters;
import com.batoulapps.adhan.Coordinates;
import com.batoulapps.adhan.HighLatitudeRule;
import com.batoulapps.adhan.Madhab;
import com.batoulapps.adhan.PrayerTimes;
import com.batoulapps.adhan.data.DateComponents;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.chrono.HijrahDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoField;
import java.time.temporal.ChronoUnit;
import java.time.temporal.JulianFields;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * The answers of the web service (webservice.example), computed from the request and the data files
 * in the folder of system property stubserver.data (default stubs/server/data).
 * Every method returns the value to serialize as JSON, or null when the request names nothing known (404).
 */
public final class Answers {

    /** A country, city or district of places.json. */
    static final class Place {
        int Id;
        String Name;
        String DisplayName;
        Double Latitude;
        Double Longitude;
        String TimeZone;
        boolean NoDataOfItsOwn;
        List<Place> Cities = new ArrayList<>();
        List<Place> Districts = new ArrayList<>();
        transient String kind; // country, city, district
        transient Place parent;

        ZoneId zone() {
            return ZoneId.of(TimeZone != null ? TimeZone : parent.zone().getId());
        }
    }

    static final class HolyDayRule {
        String Name;
        int Month;
        int Day;
        String Rule; // null, LastDay or FirstFridayEve
    }

    static final class CalendarNames {
        int FirstYear;
        String[] HijriMonths;
        String[] RumiMonths;
        List<HolyDayRule> HolyDays;
    }

    static final class TextPools {
        List<String> FrontPageTexts, BackPageTexts, GirlNames, BoyNames;
    }

    private static final Gson GSON = new Gson();
    private static final DateTimeFormatter HH_MM = DateTimeFormatter.ofPattern("HH:mm");
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd.MM.yyyy");
    static final DateTimeFormatter UPDATE_DATE =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);

    private static Path dataDir;
    private static final Map<Integer, Place> places = new TreeMap<>();
    private static List<Place> countries;
    private static CalendarNames names;
    private static TextPools texts;

    private Answers() {
    }

    /** Reads the data files once (also called by the public helpers, so tests need no running server). */
    static synchronized void load() {
        if (dataDir != null) {
            return;
        }
        Path dir = Paths.get(System.getProperty("stubserver.data", "stubs/server/data"));
        JsonObject placesFile = GSON.fromJson(read(dir.resolve("places.json")), JsonObject.class);
        countries = new ArrayList<>();
        for (JsonElement e : placesFile.getAsJsonArray("Countries")) {
            countries.add(GSON.fromJson(e, Place.class));
        }
        for (Place country : countries) {
            register(country, "country", null);
            for (Place city : country.Cities) {
                register(city, "city", country);
                for (Place district : city.Districts) {
                    register(district, "district", city);
                }
            }
        }
        names = GSON.fromJson(read(dir.resolve("calendar.json")), CalendarNames.class);
        texts = GSON.fromJson(read(dir.resolve("texts.json")), TextPools.class);
        dataDir = dir;
    }

    private static void register(Place place, String kind, Place parent) {
        place.kind = kind;
        place.parent = parent;
        if (places.put(place.Id, place) != null) {
            throw new IllegalStateException("places.json: duplicate Id " + place.Id);
        }
    }

    static String read(Path file) {
        try {
            return new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static Path dataFile(String name) {
        load();
        return dataDir.resolve(name);
    }

    // ----------------------------------------------------------------- public helpers for tests

    /**
     * The six times the server sends for a place and day, in the order Imsak, Gunes, Ogle, Ikindi, Aksam, Yatsi
     * ("HH:mm"). For a district flagged NoDataOfItsOwn these are its city's times, which is what the app stores
     * for it (it asks /salaattimes?cityId= after the empty answer). Throws for an unknown id or a country.
     */
    public static String[] salaatTimes(int placeId, LocalDate date) {
        load();
        Place place = places.get(placeId);
        if (place == null || place.kind.equals("country")) {
            throw new IllegalArgumentException("no city or district with id " + placeId);
        }
        if (place.NoDataOfItsOwn) {
            place = place.parent;
        }
        return salaatTimes(place.Latitude, place.Longitude, place.zone(), date);
    }

    /**
     * Adhan 1.2.1 with fajr angle 18, isha angle 17, Shafi asr; times shown in the given zone.
     * High-latitude rule TWILIGHT_ANGLE instead of Adhan's default MIDDLE_OF_THE_NIGHT: it changes nothing in
     * Turkey or Baku (the true twilight is always within the limit there), but keeps German summer nights sane
     * (the default puts Berlin's Imsak and Yatsi both at about 01:00, Yatsi after midnight).
     */
    public static String[] salaatTimes(double latitude, double longitude, ZoneId zone, LocalDate date) {
        CalculationParameters params = new CalculationParameters(18.0, 17.0);
        params.madhab = Madhab.SHAFI;
        params.highLatitudeRule = HighLatitudeRule.TWILIGHT_ANGLE;
        PrayerTimes t = new PrayerTimes(new Coordinates(latitude, longitude),
                new DateComponents(date.getYear(), date.getMonthValue(), date.getDayOfMonth()), params);
        Date[] all = {t.fajr, t.sunrise, t.dhuhr, t.asr, t.maghrib, t.isha};
        String[] result = new String[6];
        for (int i = 0; i < 6; i++) {
            // "HH:mm" simply drops the seconds: times are TRUNCATED to the minute, never rounded. (Adhan's Dates
            // carry whole seconds plus the clock's current milliseconds; truncation makes the answer stable.)
            result[i] = HH_MM.format(all[i].toInstant().atZone(zone));
        }
        return result;
    }

    /** The hijri date of a day as /texts sends it: "d MonthName yyyy", e.g. "1 Ramazan 1447". */
    public static String hijriDate(LocalDate date) {
        load();
        HijrahDate h = HijrahDate.from(date);
        return h.get(ChronoField.DAY_OF_MONTH) + " " + names.HijriMonths[h.get(ChronoField.MONTH_OF_YEAR) - 1]
                + " " + h.get(ChronoField.YEAR);
    }

    /** The Rumi date: the Julian calendar date, year minus 584 from 1 Mart on (minus 585 in Kânunusani and Şubat). */
    public static String rumiDate(LocalDate date) {
        load();
        long c = date.getLong(JulianFields.JULIAN_DAY) + 32082; // Julian Day Number -> Julian calendar
        long d = (4 * c + 3) / 1461;
        long e = c - 1461 * d / 4;
        long m = (5 * e + 2) / 153;
        long day = e - (153 * m + 2) / 5 + 1;
        long month = m + 3 - 12 * (m / 10);
        long year = d - 4800 + m / 10;
        long rumiYear = year - (month >= 3 ? 584 : 585);
        return day + " " + names.RumiMonths[(int) month - 1] + " " + rumiYear;
    }

    /** "Hızır: N" from 6 May, "Kasım: N" from 8 November; the first day of a period is day 1. */
    public static String kasimHizirDate(LocalDate date) {
        LocalDate kasim = LocalDate.of(date.getYear(), 11, 8);
        LocalDate hizir = LocalDate.of(date.getYear(), 5, 6);
        if (!date.isBefore(kasim)) {
            return "Kasım: " + (ChronoUnit.DAYS.between(kasim, date) + 1);
        }
        if (!date.isBefore(hizir)) {
            return "Hızır: " + (ChronoUnit.DAYS.between(hizir, date) + 1);
        }
        return "Kasım: " + (ChronoUnit.DAYS.between(kasim.minusYears(1), date) + 1);
    }

    // ----------------------------------------------------------------- endpoints

    /** /countries, /cities?countryId=, /districts?cityId= : [{Id, Name, DisplayName}]; null if unknown or empty. */
    static List<Map<String, Object>> children(Integer parentId, String parentKind) {
        load();
        List<Place> list;
        if (parentId == null) {
            list = countries;
        } else {
            Place parent = places.get(parentId);
            if (parent == null || !parent.kind.equals(parentKind)) {
                return null;
            }
            list = parent.kind.equals("country") ? parent.Cities : parent.Districts;
        }
        if (list.isEmpty()) {
            return null; // a city without districts: the app never asks (only Turkey's cities list districts)
        }
        List<Map<String, Object>> result = new ArrayList<>();
        for (Place p : list) {
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("Id", p.Id);
            o.put("Name", p.Name);
            o.put("DisplayName", p.DisplayName);
            result.add(o);
        }
        return result;
    }

    static int firstYear() {
        load();
        return Math.min(names.FirstYear, LocalDate.now().getYear() - 10);
    }

    static int lastYear() {
        return LocalDate.now().getYear() + 1;
    }

    static boolean servesYear(int year) {
        return year >= firstYear() && year <= lastYear();
    }

    /** /salaattimes?cityId=|districtId=&year= : one object per day; an empty list for a NoDataOfItsOwn district. */
    static List<Map<String, Object>> salaatTimesOfYear(int placeId, String kind, int year) {
        load();
        Place place = places.get(placeId);
        if (place == null || !place.kind.equals(kind) || !servesYear(year)) {
            return null;
        }
        List<Map<String, Object>> result = new ArrayList<>();
        if (place.NoDataOfItsOwn) {
            return result;
        }
        String[] keys = {"Imsak", "Gunes", "Ogle", "Ikindi", "Aksam", "Yatsi"};
        for (LocalDate date = LocalDate.of(year, 1, 1); date.getYear() == year; date = date.plusDays(1)) {
            String[] times = salaatTimes(place.Latitude, place.Longitude, place.zone(), date);
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("DayOfYear", date.getDayOfYear());
            for (int i = 0; i < 6; i++) {
                o.put(keys[i], times[i]);
            }
            result.add(o);
        }
        return result;
    }

    /** /texts?year= : one object per day. */
    static List<Map<String, Object>> texts(int year) {
        load();
        if (!servesYear(year)) {
            return null;
        }
        List<Map<String, Object>> result = new ArrayList<>();
        for (LocalDate date = LocalDate.of(year, 1, 1); date.getYear() == year; date = date.plusDays(1)) {
            int d = date.getDayOfYear();
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("DayOfYear", d);
            o.put("HijriDate", hijriDate(date));
            o.put("RumiDate", rumiDate(date));
            o.put("KasimHizirDate", kasimHizirDate(date));
            o.put("FrontPageText", pick(texts.FrontPageTexts, d));
            o.put("BackPageText", pick(texts.BackPageTexts, d));
            o.put("GirlName", pick(texts.GirlNames, d));
            o.put("BoyName", pick(texts.BoyNames, d));
            result.add(o);
        }
        return result;
    }

    private static String pick(List<String> list, int dayOfYear) {
        return list.get(dayOfYear % list.size());
    }

    /** /holydays?years= : the holy days and nights whose Gregorian date falls in the year, sorted by date. */
    static List<Map<String, Object>> holyDays(int year) {
        load();
        if (!servesYear(year)) {
            return null;
        }
        int firstHijri = HijrahDate.from(LocalDate.of(year, 1, 1)).get(ChronoField.YEAR);
        int lastHijri = HijrahDate.from(LocalDate.of(year, 12, 31)).get(ChronoField.YEAR);
        List<Object[]> found = new ArrayList<>(); // {LocalDate, id, name}
        for (int h = firstHijri; h <= lastHijri; h++) {
            for (int i = 0; i < names.HolyDays.size(); i++) {
                HolyDayRule rule = names.HolyDays.get(i);
                HijrahDate first = HijrahDate.of(h, rule.Month, 1);
                LocalDate date;
                if ("LastDay".equals(rule.Rule)) {
                    date = LocalDate.from(first).plusDays(first.lengthOfMonth() - 1);
                } else if ("FirstFridayEve".equals(rule.Rule)) {
                    LocalDate day = LocalDate.from(first);
                    while (day.getDayOfWeek() != DayOfWeek.FRIDAY) {
                        day = day.plusDays(1);
                    }
                    date = day.minusDays(1);
                } else {
                    date = LocalDate.from(HijrahDate.of(h, rule.Month, rule.Day));
                }
                if (date.getYear() == year) {
                    found.add(new Object[]{date, h * 100 + i + 1, rule.Name});
                }
            }
        }
        found.sort(Comparator.comparing((Object[] o) -> (LocalDate) o[0]).thenComparing(o -> (Integer) o[1]));
        List<Map<String, Object>> result = new ArrayList<>();
        for (Object[] f : found) {
            LocalDate date = (LocalDate) f[0];
            HijrahDate h = HijrahDate.from(date);
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("Id", f[1]);
            o.put("Name", f[2]);
            o.put("Date", DAY.format(date));
            o.put("HijriDate", h.get(ChronoField.DAY_OF_MONTH) + "." + h.get(ChronoField.MONTH_OF_YEAR) + "."
                    + h.get(ChronoField.YEAR));
            result.add(o);
        }
        return result;
    }

    /** /availableyears?type=&locationid= : [firstYear..lastYear] for a city or district; null otherwise. */
    static List<Integer> availableYears(int locationId, String type) {
        load();
        Place place = places.get(locationId);
        if (place == null || place.kind.equals("country")) {
            return null;
        }
        // LocationType sends "1" (city) or "2" (district); names are accepted too; other values are not checked
        String t = type == null ? "" : type.trim().toLowerCase(java.util.Locale.ROOT);
        if ((t.equals("1") || t.equals("city")) && !place.kind.equals("city")
                || (t.equals("2") || t.equals("district")) && !place.kind.equals("district")) {
            return null;
        }
        List<Integer> years = new ArrayList<>();
        for (int y = firstYear(); y <= lastYear(); y++) {
            years.add(y);
        }
        return years;
    }

    /**
     * /checkupdates?date= : the change records of updates.json later than the given instant, in the form
     * UpdateService reads. UpdateDate is the latest reported record's date, or the given date when nothing is newer.
     * Empty lists are left out.
     */
    static Map<String, Object> checkUpdates(Instant since) {
        JsonArray changes = GSON.fromJson(read(dataFile("updates.json")), JsonObject.class).getAsJsonArray("Changes");
        Instant latest = since;
        Integer calendarYear = null;
        Map<String, Map<String, Object>> salaat = new LinkedHashMap<>();
        TreeSet<Integer> textYears = new TreeSet<>();
        TreeSet<Integer> holyDayYears = new TreeSet<>();
        boolean conciseWords = false;
        Map<String, Object> android = null;
        for (JsonElement e : changes) {
            JsonObject c = e.getAsJsonObject();
            Instant date = Instant.parse(c.get("Date").getAsString());
            if (!date.isAfter(since)) {
                continue;
            }
            if (date.isAfter(latest)) {
                latest = date;
            }
            String type = c.get("Type").getAsString();
            switch (type) {
                case "Calendar":
                    int y = c.get("Year").getAsInt();
                    calendarYear = calendarYear == null ? y : Math.max(calendarYear, y);
                    break;
                case "SalaatTime":
                    Map<String, Object> s = new LinkedHashMap<>();
                    s.put("Year", c.get("Year").getAsInt());
                    s.put("LocationId", c.get("LocationId").getAsInt());
                    salaat.put(s.get("Year") + "/" + s.get("LocationId"), s);
                    break;
                case "Text":
                    textYears.add(c.get("Year").getAsInt());
                    break;
                case "HolyDay":
                    holyDayYears.add(c.get("Year").getAsInt());
                    break;
                case "ConciseWords":
                    conciseWords = true;
                    break;
                case "Application":
                    android = new LinkedHashMap<>();
                    android.put("ApplicationVersion", c.get("ApplicationVersion").getAsString());
                    addList(android, "Features", "Feature", c.getAsJsonArray("Features"));
                    addList(android, "BugFixes", "Bug", c.getAsJsonArray("BugFixes"));
                    break;
                default:
                    throw new IllegalStateException("updates.json: unknown Type " + type);
            }
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("UpdateDate", UPDATE_DATE.format(latest));
        if (calendarYear != null) {
            result.put("Calendar", calendarYear);
        }
        if (!salaat.isEmpty()) {
            result.put("SalaatTime", new ArrayList<>(salaat.values()));
        }
        if (!textYears.isEmpty()) {
            result.put("Text", yearObjects(textYears));
        }
        if (!holyDayYears.isEmpty()) {
            result.put("HolyDay", yearObjects(holyDayYears));
        }
        if (conciseWords) {
            result.put("ConciseWords", true);
        }
        if (android != null) {
            result.put("Application", Map.of("Android", android));
        }
        return result;
    }

    private static List<Map<String, Object>> yearObjects(TreeSet<Integer> years) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int y : years) {
            list.add(Map.of("Year", y));
        }
        return list;
    }

    private static void addList(Map<String, Object> target, String key, String itemKey, JsonArray values) {
        if (values == null || values.size() == 0) {
            return;
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonElement v : values) {
            list.add(Map.of(itemKey, v.getAsString()));
        }
        target.put(key, list);
    }
}

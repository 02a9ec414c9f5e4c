/*
 * Maps two-letter language codes to English language names and builds a fixed set of HTTP request
 * headers, all through static members without creating instances. The JSON text in languageTable
 * is parsed by loadLanguages into the private languages object, and getLanguageName reads that
 * object on each lookup, so loadLanguages must run first. Until it does, or whenever parsing has
 * never succeeded, every lookup returns its input unchanged instead of throwing. getHeaders does
 * not use the table at all: it copies the current values of the public apiKey and userAgent fields
 * into a new map on each call. Every field is static and, apart from the private table, publicly
 * writable, so all callers in the process share one table and one set of header values.
 */
package app.epg;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Holds only static members, so callers use it as LanguageLookup.getLanguageName and so on; the
 * implicit public constructor creates an object with no state of its own. Shared state lives in
 * four static fields: three public ones that any code may reassign, and one private parsed table
 * that only loadLanguages assigns.
 */
public class LanguageLookup
{
    /**
     * Sent as the Api-Key header value by getHeaders. The field is public, static and not final,
     * so any code can replace it at run time. getHeaders reads it on every call rather than
     * caching it, so a new value takes effect for each header map built after the assignment,
     * while maps already returned keep the value they were built with.
     */
    public static String apiKey = "YOUR_API_KEY";
    /**
     * Sent as the X-User-Agent header value, under that custom header name only; getHeaders sets
     * no standard User-Agent header itself. Like apiKey, it is public, static and reassignable,
     * and each getHeaders call reads its current value.
     */
    public static String userAgent = "LG OTT v5.0.0";
    /**
     * JSON source for the lookup table: one object whose keys are two-letter lowercase codes, each
     * mapping to an object with a name field, which getLanguageName returns, and a nativeName
     * field, which nothing in this class reads. Keys must stay two lowercase characters, because
     * lookups compare exactly the first two characters of the input, case-sensitively. The text is
     * parsed only when loadLanguages runs, so broken JSON syntax or a repeated key (the org.json
     * parser rejects duplicates) makes parsing fail and leaves lookups echoing their input. Java
     * escapes in some entries become characters at compile time, before parsing.
     */
    public static String languageTable = "{\n" + 
            "    \"ab\": {\n" + 
            "        \"name\": \"Abkhaz\",\n" + 
            "        \"nativeName\": \"аҧсуа\"\n" + 
            "    },\n" + 
            "    \"aa\": {\n" + 
            "        \"name\": \"Afar\",\n" + 
            "        \"nativeName\": \"Afaraf\"\n" + 
            "    },\n" + 
            "    \"af\": {\n" + 
            "        \"name\": \"Afrikaans\",\n" + 
            "        \"nativeName\": \"Afrikaans\"\n" + 
            "    },\n" + 
            "    \"ak\": {\n" + 
            "        \"name\": \"Akan\",\n" + 
            "        \"nativeName\": \"Akan\"\n" + 
            "    },\n" + 
            "    \"sq\": {\n" + 
            "        \"name\": \"Albanian\",\n" + 
            "        \"nativeName\": \"Shqip\"\n" + 
            "    },\n" + 
            "    \"am\": {\n" + 
            "        \"name\": \"Amharic\",\n" + 
            "        \"nativeName\": \"አማርኛ\"\n" + 
            "    },\n" + 
            "    \"ar\": {\n" + 
            "        \"name\": \"Arabic\",\n" + 
            "        \"nativeName\": \"العربية\"\n" + 
            "    },\n" + 
            "    \"an\": {\n" + 
            "        \"name\": \"Aragonese\",\n" + 
            "        \"nativeName\": \"Aragonés\"\n" + 
            "    },\n" + 
            "    \"hy\": {\n" + 
            "        \"name\": \"Armenian\",\n" + 
            "        \"nativeName\": \"Հայերեն\"\n" + 
            "    },\n" + 
            "    \"as\": {\n" + 
            "        \"name\": \"Assamese\",\n" + 
            "        \"nativeName\": \"\u0985\u09b8\u09ae\u09c0\u09af\u09bc\u09be\"\n" + 
            "    },\n" + 
            "    \"av\": {\n" + 
            "        \"name\": \"Avaric\",\n" + 
            "        \"nativeName\": \"авар мацӀ, магӀарул мацӀ\"\n" + 
            "    },\n" + 
            "    \"ae\": {\n" + 
            "        \"name\": \"Avestan\",\n" + 
            "        \"nativeName\": \"avesta\"\n" + 
            "    },\n" + 
            "    \"ay\": {\n" + 
            "        \"name\": \"Aymara\",\n" + 
            "        \"nativeName\": \"aymar aru\"\n" + 
            "    },\n" + 
            "    \"az\": {\n" + 
            "        \"name\": \"Azerbaijani\",\n" + 
            "        \"nativeName\": \"azərbaycan dili\"\n" + 
            "    },\n" + 
            "    \"bm\": {\n" + 
            "        \"name\": \"Bambara\",\n" + 
            "        \"nativeName\": \"bamanankan\"\n" + 
            "    },\n" + 
            "    \"ba\": {\n" + 
            "        \"name\": \"Bashkir\",\n" + 
            "        \"nativeName\": \"башҡорт теле\"\n" + 
            "    },\n" + 
            "    \"eu\": {\n" + 
            "        \"name\": \"Basque\",\n" + 
            "        \"nativeName\": \"euskara, euskera\"\n" + 
            "    },\n" + 
            "    \"be\": {\n" + 
            "        \"name\": \"Belarusian\",\n" + 
            "        \"nativeName\": \"Беларуская\"\n" + 
            "    },\n" + 
            "    \"bn\": {\n" + 
            "        \"name\": \"Bengali\",\n" + 
            "        \"nativeName\": \"বাংলা\"\n" + 
            "    },\n" + 
            "    \"bh\": {\n" + 
            "        \"name\": \"Bihari\",\n" + 
            "        \"nativeName\": \"भोजपुरी\"\n" + 
            "    },\n" + 
            "    \"bi\": {\n" + 
            "        \"name\": \"Bislama\",\n" + 
            "        \"nativeName\": \"Bislama\"\n" + 
            "    },\n" + 
            "    \"bs\": {\n" + 
            "        \"name\": \"Bosnian\",\n" + 
            "        \"nativeName\": \"bosanski jezik\"\n" + 
            "    },\n" + 
            "    \"br\": {\n" + 
            "        \"name\": \"Breton\",\n" + 
            "        \"nativeName\": \"brezhoneg\"\n" + 
            "    },\n" + 
            "    \"bg\": {\n" + 
            "        \"name\": \"Bulgarian\",\n" + 
            "        \"nativeName\": \"български език\"\n" + 
            "    },\n" + 
            "    \"my\": {\n" + 
            "        \"name\": \"Burmese\",\n" + 
            "        \"nativeName\": \"ဗမာစာ\"\n" + 
            "    },\n" + 
            "    \"ca\": {\n" + 
            "        \"name\": \"Catalan; Valencian\",\n" + 
            "        \"nativeName\": \"Català\"\n" + 
            "    },\n" + 
            "    \"ch\": {\n" + 
            "        \"name\": \"Chamorro\",\n" + 
            "        \"nativeName\": \"Chamoru\"\n" + 
            "    },\n" + 
            "    \"ce\": {\n" + 
            "        \"name\": \"Chechen\",\n" + 
            "        \"nativeName\": \"нохчийн мотт\"\n" + 
            "    },\n" + 
            "    \"ny\": {\n" + 
            "        \"name\": \"Chichewa; Chewa; Nyanja\",\n" + 
            "        \"nativeName\": \"chiCheŵa, chinyanja\"\n" + 
            "    },\n" + 
            "    \"zh\": {\n" + 
            "        \"name\": \"Chinese\",\n" + 
            "        \"nativeName\": \"中文\"\n" + 
            "    },\n" + 
            "    \"cv\": {\n" + 
            "        \"name\": \"Chuvash\",\n" + 
            "        \"nativeName\": \"чӑваш чӗлхи\"\n" + 
            "    },\n" + 
            "    \"kw\": {\n" + 
            "        \"name\": \"Cornish\",\n" + 
            "        \"nativeName\": \"Kernewek\"\n" + 
            "    },\n" + 
            "    \"co\": {\n" + 
            "        \"name\": \"Corsican\",\n" + 
            "        \"nativeName\": \"corsu, lingua corsa\"\n" + 
            "    },\n" + 
            "    \"cr\": {\n" + 
            "        \"name\": \"Cree\",\n" + 
            "        \"nativeName\": \"ᓀᐦᐃᔭᐍᐏᐣ\"\n" + 
            "    },\n" + 
            "    \"hr\": {\n" + 
            "        \"name\": \"Croatian\",\n" + 
            "        \"nativeName\": \"hrvatski\"\n" + 
            "    },\n" + 
            "    \"cs\": {\n" + 
            "        \"name\": \"Czech\",\n" + 
            "        \"nativeName\": \"česky, čeština\"\n" + 
            "    },\n" + 
            "    \"da\": {\n" + 
            "        \"name\": \"Danish\",\n" + 
            "        \"nativeName\": \"dansk\"\n" + 
            "    },\n" + 
            "    \"dv\": {\n" + 
            "        \"name\": \"Divehi; Dhivehi; Maldivian;\",\n" + 
            "        \"nativeName\": \"ދިވެހި\"\n" + 
            "    },\n" + 
            "    \"nl\": {\n" + 
            "        \"name\": \"Dutch\",\n" + 
            "        \"nativeName\": \"Nederlands, Vlaams\"\n" + 
            "    },\n" + 
            "    \"en\": {\n" + 
            "        \"name\": \"English\",\n" + 
            "        \"nativeName\": \"English\"\n" + 
            "    },\n" + 
            "    \"eo\": {\n" + 
            "        \"name\": \"Esperanto\",\n" + 
            "        \"nativeName\": \"Esperanto\"\n" + 
            "    },\n" + 
            "    \"et\": {\n" + 
            "        \"name\": \"Estonian\",\n" + 
            "        \"nativeName\": \"eesti, eesti keel\"\n" + 
            "    },\n" + 
            "    \"ee\": {\n" + 
            "        \"name\": \"Ewe\",\n" + 
            "        \"nativeName\": \"Eʋegbe\"\n" + 
            "    },\n" + 
            "    \"fo\": {\n" + 
            "        \"name\": \"Faroese\",\n" + 
            "        \"nativeName\": \"føroyskt\"\n" + 
            "    },\n" + 
            "    \"fj\": {\n" + 
            "        \"name\": \"Fijian\",\n" + 
            "        \"nativeName\": \"vosa Vakaviti\"\n" + 
            "    },\n" + 
            "    \"fi\": {\n" + 
            "        \"name\": \"Finnish\",\n" + 
            "        \"nativeName\": \"suomi, suomen kieli\"\n" + 
            "    },\n" + 
            "    \"fr\": {\n" + 
            "        \"name\": \"French\",\n" + 
            "        \"nativeName\": \"français, langue française\"\n" + 
            "    },\n" + 
            "    \"ff\": {\n" + 
            "        \"name\": \"Fula; Fulah; Pulaar; Pular\",\n" + 
            "        \"nativeName\": \"Fulfulde, Pulaar, Pular\"\n" + 
            "    },\n" + 
            "    \"gl\": {\n" + 
            "        \"name\": \"Galician\",\n" + 
            "        \"nativeName\": \"Galego\"\n" + 
            "    },\n" + 
            "    \"ka\": {\n" + 
            "        \"name\": \"Georgian\",\n" + 
            "        \"nativeName\": \"ქართული\"\n" + 
            "    },\n" + 
            "    \"de\": {\n" + 
            "        \"name\": \"German\",\n" + 
            "        \"nativeName\": \"Deutsch\"\n" + 
            "    },\n" + 
            "    \"el\": {\n" + 
            "        \"name\": \"Greek, Modern\",\n" + 
            "        \"nativeName\": \"Ελληνικά\"\n" + 
            "    },\n" + 
            "    \"gn\": {\n" + 
            "        \"name\": \"Guaraní\",\n" + 
            "        \"nativeName\": \"Avañeẽ\"\n" + 
            "    },\n" + 
            "    \"gu\": {\n" + 
            "        \"name\": \"Gujarati\",\n" + 
            "        \"nativeName\": \"ગુજરાતી\"\n" + 
            "    },\n" + 
            "    \"ht\": {\n" + 
            "        \"name\": \"Haitian; Haitian Creole\",\n" + 
            "        \"nativeName\": \"Kreyòl ayisyen\"\n" + 
            "    },\n" + 
            "    \"ha\": {\n" + 
            "        \"name\": \"Hausa\",\n" + 
            "        \"nativeName\": \"Hausa, هَوُسَ\"\n" + 
            "    },\n" + 
            "    \"he\": {\n" + 
            "        \"name\": \"Hebrew (modern)\",\n" + 
            "        \"nativeName\": \"עברית\"\n" + 
            "    },\n" + 
            "    \"hz\": {\n" + 
            "        \"name\": \"Herero\",\n" + 
            "        \"nativeName\": \"Otjiherero\"\n" + 
            "    },\n" + 
            "    \"hi\": {\n" + 
            "        \"name\": \"Hindi\",\n" + 
            "        \"nativeName\": \"हिन्दी, हिंदी\"\n" + 
            "    },\n" + 
            "    \"ho\": {\n" + 
            "        \"name\": \"Hiri Motu\",\n" + 
            "        \"nativeName\": \"Hiri Motu\"\n" + 
            "    },\n" + 
            "    \"hu\": {\n" + 
            "        \"name\": \"Hungarian\",\n" + 
            "        \"nativeName\": \"Magyar\"\n" + 
            "    },\n" + 
            "    \"ia\": {\n" + 
            "        \"name\": \"Interlingua\",\n" + 
            "        \"nativeName\": \"Interlingua\"\n" + 
            "    },\n" + 
            "    \"id\": {\n" + 
            "        \"name\": \"Indonesian\",\n" + 
            "        \"nativeName\": \"Bahasa Indonesia\"\n" + 
            "    },\n" + 
            "    \"ie\": {\n" + 
            "        \"name\": \"Interlingue\",\n" + 
            "        \"nativeName\": \"Originally called Occidental; then Interlingue after WWII\"\n" + 
            "    },\n" + 
            "    \"ga\": {\n" + 
            "        \"name\": \"Irish\",\n" + 
            "        \"nativeName\": \"Gaeilge\"\n" + 
            "    },\n" + 
            "    \"ig\": {\n" + 
            "        \"name\": \"Igbo\",\n" + 
            "        \"nativeName\": \"Asụsụ Igbo\"\n" + 
            "    },\n" + 
            "    \"ik\": {\n" + 
            "        \"name\": \"Inupiaq\",\n" + 
            "        \"nativeName\": \"Iñupiaq, Iñupiatun\"\n" + 
            "    },\n" + 
            "    \"io\": {\n" + 
            "        \"name\": \"Ido\",\n" + 
            "        \"nativeName\": \"Ido\"\n" + 
            "    },\n" + 
            "    \"is\": {\n" + 
            "        \"name\": \"Icelandic\",\n" + 
            "        \"nativeName\": \"Íslenska\"\n" + 
            "    },\n" + 
            "    \"it\": {\n" + 
            "        \"name\": \"Italian\",\n" + 
            "        \"nativeName\": \"Italiano\"\n" + 
            "    },\n" + 
            "    \"iu\": {\n" + 
            "        \"name\": \"Inuktitut\",\n" + 
            "        \"nativeName\": \"ᐃᓄᒃᑎᑐᑦ\"\n" + 
            "    },\n" + 
            "    \"ja\": {\n" + 
            "        \"name\": \"Japanese\",\n" + 
            "        \"nativeName\": \"日本語 (にほんご／にっぽんご)\"\n" + 
            "    },\n" + 
            "    \"jv\": {\n" + 
            "        \"name\": \"Javanese\",\n" + 
            "        \"nativeName\": \"basa Jawa\"\n" + 
            "    },\n" + 
            "    \"kl\": {\n" + 
            "        \"name\": \"Kalaallisut, Greenlandic\",\n" + 
            "        \"nativeName\": \"kalaallisut, kalaallit oqaasii\"\n" + 
            "    },\n" + 
            "    \"kn\": {\n" + 
            "        \"name\": \"Kannada\",\n" + 
            "        \"nativeName\": \"ಕನ್ನಡ\"\n" + 
            "    },\n" + 
            "    \"kr\": {\n" + 
            "        \"name\": \"Kanuri\",\n" + 
            "        \"nativeName\": \"Kanuri\"\n" + 
            "    },\n" + 
            "    \"ks\": {\n" + 
            "        \"name\": \"Kashmiri\",\n" + 
            "        \"nativeName\": \"कश्मीरी, كشميري\"\n" + 
            "    },\n" + 
            "    \"kk\": {\n" + 
            "        \"name\": \"Kazakh\",\n" + 
            "        \"nativeName\": \"Қазақ тілі\"\n" + 
            "    },\n" + 
            "    \"km\": {\n" + 
            "        \"name\": \"Khmer\",\n" + 
            "        \"nativeName\": \"ភាសាខ្មែរ\"\n" + 
            "    },\n" + 
            "    \"ki\": {\n" + 
            "        \"name\": \"Kikuyu, Gikuyu\",\n" + 
            "        \"nativeName\": \"Gĩkũyũ\"\n" + 
            "    },\n" + 
            "    \"rw\": {\n" + 
            "        \"name\": \"Kinyarwanda\",\n" + 
            "        \"nativeName\": \"Ikinyarwanda\"\n" + 
            "    },\n" + 
            "    \"ky\": {\n" + 
            "        \"name\": \"Kirghiz, Kyrgyz\",\n" + 
            "        \"nativeName\": \"кыргыз тили\"\n" + 
            "    },\n" + 
            "    \"kv\": {\n" + 
            "        \"name\": \"Komi\",\n" + 
            "        \"nativeName\": \"коми кыв\"\n" + 
            "    },\n" + 
            "    \"kg\": {\n" + 
            "        \"name\": \"Kongo\",\n" + 
            "        \"nativeName\": \"KiKongo\"\n" + 
            "    },\n" + 
            "    \"ko\": {\n" + 
            "        \"name\": \"Korean\",\n" + 
            "        \"nativeName\": \"한국어 (韓國語), 조선말 (朝鮮語)\"\n" + 
            "    },\n" + 
            "    \"ku\": {\n" + 
            "        \"name\": \"Kurdish\",\n" + 
            "        \"nativeName\": \"Kurdî, كوردی\"\n" + 
            "    },\n" + 
            "    \"kj\": {\n" + 
            "        \"name\": \"Kwanyama, Kuanyama\",\n" + 
            "        \"nativeName\": \"Kuanyama\"\n" + 
            "    },\n" + 
            "    \"la\": {\n" + 
            "        \"name\": \"Latin\",\n" + 
            "        \"nativeName\": \"latine, lingua latina\"\n" + 
            "    },\n" + 
            "    \"lb\": {\n" + 
            "        \"name\": \"Luxembourgish, Letzeburgesch\",\n" + 
            "        \"nativeName\": \"Lëtzebuergesch\"\n" + 
            "    },\n" + 
            "    \"lg\": {\n" + 
            "        \"name\": \"Luganda\",\n" + 
            "        \"nativeName\": \"Luganda\"\n" + 
            "    },\n" + 
            "    \"li\": {\n" + 
            "        \"name\": \"Limburgish, Limburgan, Limburger\",\n" + 
            "        \"nativeName\": \"Limburgs\"\n" + 
            "    },\n" + 
            "    \"ln\": {\n" + 
            "        \"name\": \"Lingala\",\n" + 
            "        \"nativeName\": \"Lingála\"\n" + 
            "    },\n" + 
            "    \"lo\": {\n" + 
            "        \"name\": \"Lao\",\n" + 
            "        \"nativeName\": \"ພາສາລາວ\"\n" + 
            "    },\n" + 
            "    \"lt\": {\n" + 
            "        \"name\": \"Lithuanian\",\n" + 
            "        \"nativeName\": \"lietuvių kalba\"\n" + 
            "    },\n" + 
            "    \"lu\": {\n" + 
            "        \"name\": \"Luba-Katanga\",\n" + 
            "        \"nativeName\": \"\"\n" + 
            "    },\n" + 
            "    \"lv\": {\n" + 
            "        \"name\": \"Latvian\",\n" + 
            "        \"nativeName\": \"latviešu valoda\"\n" + 
            "    },\n" + 
            "    \"gv\": {\n" + 
            "        \"name\": \"Manx\",\n" + 
            "        \"nativeName\": \"Gaelg, Gailck\"\n" + 
            "    },\n" + 
            "    \"mk\": {\n" + 
            "        \"name\": \"Macedonian\",\n" + 
            "        \"nativeName\": \"македонски јазик\"\n" + 
            "    },\n" + 
            "    \"mg\": {\n" + 
            "        \"name\": \"Malagasy\",\n" + 
            "        \"nativeName\": \"Malagasy fiteny\"\n" + 
            "    },\n" + 
            "    \"ms\": {\n" + 
            "        \"name\": \"Malay\",\n" + 
            "        \"nativeName\": \"bahasa Melayu, بهاس ملايو\"\n" + 
            "    },\n" + 
            "    \"ml\": {\n" + 
            "        \"name\": \"Malayalam\",\n" + 
            "        \"nativeName\": \"മലയാളം\"\n" + 
            "    },\n" + 
            "    \"mt\": {\n" + 
            "        \"name\": \"Maltese\",\n" + 
            "        \"nativeName\": \"Malti\"\n" + 
            "    },\n" + 
            "    \"mi\": {\n" + 
            "        \"name\": \"Māori\",\n" + 
            "        \"nativeName\": \"te reo Māori\"\n" + 
            "    },\n" + 
            "    \"mr\": {\n" + 
            "        \"name\": \"Marathi (Marāṭhī)\",\n" + 
            "        \"nativeName\": \"मराठी\"\n" + 
            "    },\n" + 
            "    \"mh\": {\n" + 
            "        \"name\": \"Marshallese\",\n" + 
            "        \"nativeName\": \"Kajin M\u0327ajeļ\"\n" + 
            "    },\n" + 
            "    \"mn\": {\n" + 
            "        \"name\": \"Mongolian\",\n" + 
            "        \"nativeName\": \"монгол\"\n" + 
            "    },\n" + 
            "    \"na\": {\n" + 
            "        \"name\": \"Nauru\",\n" + 
            "        \"nativeName\": \"Ekakairũ Naoero\"\n" + 
            "    },\n" + 
            "    \"nv\": {\n" + 
            "        \"name\": \"Navajo, Navaho\",\n" + 
            "        \"nativeName\": \"Diné bizaad, Dinékʼehǰí\"\n" + 
            "    },\n" + 
            "    \"nb\": {\n" + 
            "        \"name\": \"Norwegian Bokmål\",\n" + 
            "        \"nativeName\": \"Norsk bokmål\"\n" + 
            "    },\n" + 
            "    \"nd\": {\n" + 
            "        \"name\": \"North Ndebele\",\n" + 
            "        \"nativeName\": \"isiNdebele\"\n" + 
            "    },\n" + 
            "    \"ne\": {\n" + 
            "        \"name\": \"Nepali\",\n" + 
            "        \"nativeName\": \"नेपाली\"\n" + 
            "    },\n" + 
            "    \"ng\": {\n" + 
            "        \"name\": \"Ndonga\",\n" + 
            "        \"nativeName\": \"Owambo\"\n" + 
            "    },\n" + 
            "    \"nn\": {\n" + 
            "        \"name\": \"Norwegian Nynorsk\",\n" + 
            "        \"nativeName\": \"Norsk nynorsk\"\n" + 
            "    },\n" + 
            "    \"no\": {\n" + 
            "        \"name\": \"Norwegian\",\n" + 
            "        \"nativeName\": \"Norsk\"\n" + 
            "    },\n" + 
            "    \"ii\": {\n" + 
            "        \"name\": \"Nuosu\",\n" + 
            "        \"nativeName\": \"ꆈꌠ꒿ Nuosuhxop\"\n" + 
            "    },\n" + 
            "    \"nr\": {\n" + 
            "        \"name\": \"South Ndebele\",\n" + 
            "        \"nativeName\": \"isiNdebele\"\n" + 
            "    },\n" + 
            "    \"oc\": {\n" + 
            "        \"name\": \"Occitan\",\n" + 
            "        \"nativeName\": \"Occitan\"\n" + 
            "    },\n" + 
            "    \"oj\": {\n" + 
            "        \"name\": \"Ojibwe, Ojibwa\",\n" + 
            "        \"nativeName\": \"ᐊᓂᔑᓈᐯᒧᐎᓐ\"\n" + 
            "    },\n" + 
            "    \"cu\": {\n" + 
            "        \"name\": \"Old Church Slavonic, Church Slavic, Church Slavonic, Old Bulgarian, Old Slavonic\",\n" + 
            "        \"nativeName\": \"ѩзыкъ словѣньскъ\"\n" + 
            "    },\n" + 
            "    \"om\": {\n" + 
            "        \"name\": \"Oromo\",\n" + 
            "        \"nativeName\": \"Afaan Oromoo\"\n" + 
            "    },\n" + 
            "    \"or\": {\n" + 
            "        \"name\": \"Oriya\",\n" + 
            "        \"nativeName\": \"\u0b13\u0b21\u0b3c\u0b3f\u0b06\"\n" + 
            "    },\n" + 
            "    \"os\": {\n" + 
            "        \"name\": \"Ossetian, Ossetic\",\n" + 
            "        \"nativeName\": \"ирон æвзаг\"\n" + 
            "    },\n" + 
            "    \"pa\": {\n" + 
            "        \"name\": \"Panjabi, Punjabi\",\n" + 
            "        \"nativeName\": \"ਪੰਜਾਬੀ, پنجابی\"\n" + 
            "    },\n" + 
            "    \"pi\": {\n" + 
            "        \"name\": \"Pāli\",\n" + 
            "        \"nativeName\": \"\u092a\u093e\u0934\u093f\"\n" + 
            "    },\n" + 
            "    \"fa\": {\n" + 
            "        \"name\": \"Persian\",\n" + 
            "        \"nativeName\": \"فارسی\"\n" + 
            "    },\n" + 
            "    \"pl\": {\n" + 
            "        \"name\": \"Polish\",\n" + 
            "        \"nativeName\": \"polski\"\n" + 
            "    },\n" + 
            "    \"ps\": {\n" + 
            "        \"name\": \"Pashto, Pushto\",\n" + 
            "        \"nativeName\": \"پښتو\"\n" + 
            "    },\n" + 
            "    \"pt\": {\n" + 
            "        \"name\": \"Portuguese\",\n" + 
            "        \"nativeName\": \"Português\"\n" + 
            "    },\n" + 
            "    \"qu\": {\n" + 
            "        \"name\": \"Quechua\",\n" + 
            "        \"nativeName\": \"Runa Simi, Kichwa\"\n" + 
            "    },\n" + 
            "    \"rm\": {\n" + 
            "        \"name\": \"Romansh\",\n" + 
            "        \"nativeName\": \"rumantsch grischun\"\n" + 
            "    },\n" + 
            "    \"rn\": {\n" + 
            "        \"name\": \"Kirundi\",\n" + 
            "        \"nativeName\": \"kiRundi\"\n" + 
            "    },\n" + 
            "    \"ro\": {\n" + 
            "        \"name\": \"Romanian, Moldavian, Moldovan\",\n" + 
            "        \"nativeName\": \"română\"\n" + 
            "    },\n" + 
            "    \"ru\": {\n" + 
            "        \"name\": \"Russian\",\n" + 
            "        \"nativeName\": \"русский язык\"\n" + 
            "    },\n" + 
            "    \"sa\": {\n" + 
            "        \"name\": \"Sanskrit (Saṁskṛta)\",\n" + 
            "        \"nativeName\": \"संस्कृतम्\"\n" + 
            "    },\n" + 
            "    \"sc\": {\n" + 
            "        \"name\": \"Sardinian\",\n" + 
            "        \"nativeName\": \"sardu\"\n" + 
            "    },\n" + 
            "    \"sd\": {\n" + 
            "        \"name\": \"Sindhi\",\n" + 
            "        \"nativeName\": \"सिन्धी, سنڌي، سندھی\"\n" + 
            "    },\n" + 
            "    \"se\": {\n" + 
            "        \"name\": \"Northern Sami\",\n" + 
            "        \"nativeName\": \"Davvisámegiella\"\n" + 
            "    },\n" + 
            "    \"sm\": {\n" + 
            "        \"name\": \"Samoan\",\n" + 
            "        \"nativeName\": \"gagana faa Samoa\"\n" + 
            "    },\n" + 
            "    \"sg\": {\n" + 
            "        \"name\": \"Sango\",\n" + 
            "        \"nativeName\": \"yângâ tî sängö\"\n" + 
            "    },\n" + 
            "    \"sr\": {\n" + 
            "        \"name\": \"Serbian\",\n" + 
            "        \"nativeName\": \"српски језик\"\n" + 
            "    },\n" + 
            "    \"gd\": {\n" + 
            "        \"name\": \"Scottish Gaelic; Gaelic\",\n" + 
            "        \"nativeName\": \"Gàidhlig\"\n" + 
            "    },\n" + 
            "    \"sn\": {\n" + 
            "        \"name\": \"Shona\",\n" + 
            "        \"nativeName\": \"chiShona\"\n" + 
            "    },\n" + 
            "    \"si\": {\n" + 
            "        \"name\": \"Sinhala, Sinhalese\",\n" + 
            "        \"nativeName\": \"සිංහල\"\n" + 
            "    },\n" + 
            "    \"sk\": {\n" + 
            "        \"name\": \"Slovak\",\n" + 
            "        \"nativeName\": \"slovenčina\"\n" + 
            "    },\n" + 
            "    \"sl\": {\n" + 
            "        \"name\": \"Slovene\",\n" + 
            "        \"nativeName\": \"slovenščina\"\n" + 
            "    },\n" + 
            "    \"so\": {\n" + 
            "        \"name\": \"Somali\",\n" + 
            "        \"nativeName\": \"Soomaaliga, af Soomaali\"\n" + 
            "    },\n" + 
            "    \"st\": {\n" + 
            "        \"name\": \"Southern Sotho\",\n" + 
            "        \"nativeName\": \"Sesotho\"\n" + 
            "    },\n" + 
            "    \"es\": {\n" + 
            "        \"name\": \"Spanish; Castilian\",\n" + 
            "        \"nativeName\": \"español, castellano\"\n" + 
            "    },\n" + 
            "    \"su\": {\n" + 
            "        \"name\": \"Sundanese\",\n" + 
            "        \"nativeName\": \"Basa Sunda\"\n" + 
            "    },\n" + 
            "    \"sw\": {\n" + 
            "        \"name\": \"Swahili\",\n" + 
            "        \"nativeName\": \"Kiswahili\"\n" + 
            "    },\n" + 
            "    \"ss\": {\n" + 
            "        \"name\": \"Swati\",\n" + 
            "        \"nativeName\": \"SiSwati\"\n" + 
            "    },\n" + 
            "    \"sv\": {\n" + 
            "        \"name\": \"Swedish\",\n" + 
            "        \"nativeName\": \"svenska\"\n" + 
            "    },\n" + 
            "    \"ta\": {\n" + 
            "        \"name\": \"Tamil\",\n" + 
            "        \"nativeName\": \"தமிழ்\"\n" + 
            "    },\n" + 
            "    \"te\": {\n" + 
            "        \"name\": \"Telugu\",\n" + 
            "        \"nativeName\": \"తెలుగు\"\n" + 
            "    },\n" + 
            "    \"tg\": {\n" + 
            "        \"name\": \"Tajik\",\n" + 
            "        \"nativeName\": \"тоҷикӣ, toğikī, تاجیکی\"\n" + 
            "    },\n" + 
            "    \"th\": {\n" + 
            "        \"name\": \"Thai\",\n" + 
            "        \"nativeName\": \"ไทย\"\n" + 
            "    },\n" + 
            "    \"ti\": {\n" + 
            "        \"name\": \"Tigrinya\",\n" + 
            "        \"nativeName\": \"ትግርኛ\"\n" + 
            "    },\n" + 
            "    \"bo\": {\n" + 
            "        \"name\": \"Tibetan Standard, Tibetan, Central\",\n" + 
            "        \"nativeName\": \"བོད་ཡིག\"\n" + 
            "    },\n" + 
            "    \"tk\": {\n" + 
            "        \"name\": \"Turkmen\",\n" + 
            "        \"nativeName\": \"Türkmen, Түркмен\"\n" + 
            "    },\n" + 
            "    \"tl\": {\n" + 
            "        \"name\": \"Tagalog\",\n" + 
            "        \"nativeName\": \"Wikang Tagalog, ᜏᜒᜃᜅ᜔ ᜆᜄᜎᜓᜄ᜔\"\n" + 
            "    },\n" + 
            "    \"tn\": {\n" + 
            "        \"name\": \"Tswana\",\n" + 
            "        \"nativeName\": \"Setswana\"\n" + 
            "    },\n" + 
            "    \"to\": {\n" + 
            "        \"name\": \"Tonga (Tonga Islands)\",\n" + 
            "        \"nativeName\": \"faka Tonga\"\n" + 
            "    },\n" + 
            "    \"tr\": {\n" + 
            "        \"name\": \"Turkish\",\n" + 
            "        \"nativeName\": \"Türkçe\"\n" + 
            "    },\n" + 
            "    \"ts\": {\n" + 
            "        \"name\": \"Tsonga\",\n" + 
            "        \"nativeName\": \"Xitsonga\"\n" + 
            "    },\n" + 
            "    \"tt\": {\n" + 
            "        \"name\": \"Tatar\",\n" + 
            "        \"nativeName\": \"татарча, tatarça, تاتارچا\"\n" + 
            "    },\n" + 
            "    \"tw\": {\n" + 
            "        \"name\": \"Twi\",\n" + 
            "        \"nativeName\": \"Twi\"\n" + 
            "    },\n" + 
            "    \"ty\": {\n" + 
            "        \"name\": \"Tahitian\",\n" + 
            "        \"nativeName\": \"Reo Tahiti\"\n" + 
            "    },\n" + 
            "    \"ug\": {\n" + 
            "        \"name\": \"Uighur, Uyghur\",\n" + 
            "        \"nativeName\": \"Uyƣurqə, ئۇيغۇرچە\"\n" + 
            "    },\n" + 
            "    \"uk\": {\n" + 
            "        \"name\": \"Ukrainian\",\n" + 
            "        \"nativeName\": \"українська\"\n" + 
            "    },\n" + 
            "    \"ur\": {\n" + 
            "        \"name\": \"Urdu\",\n" + 
            "        \"nativeName\": \"اردو\"\n" + 
            "    },\n" + 
            "    \"uz\": {\n" + 
            "        \"name\": \"Uzbek\",\n" + 
            "        \"nativeName\": \"zbek, Ўзбек, أۇزبېك\"\n" + 
            "    },\n" + 
            "    \"ve\": {\n" + 
            "        \"name\": \"Venda\",\n" + 
            "        \"nativeName\": \"Tshivenḓa\"\n" + 
            "    },\n" + 
            "    \"vi\": {\n" + 
            "        \"name\": \"Vietnamese\",\n" + 
            "        \"nativeName\": \"Tiếng Việt\"\n" + 
            "    },\n" + 
            "    \"vo\": {\n" + 
            "        \"name\": \"Volapük\",\n" + 
            "        \"nativeName\": \"Volapük\"\n" + 
            "    },\n" + 
            "    \"wa\": {\n" + 
            "        \"name\": \"Walloon\",\n" + 
            "        \"nativeName\": \"Walon\"\n" + 
            "    },\n" + 
            "    \"cy\": {\n" + 
            "        \"name\": \"Welsh\",\n" + 
            "        \"nativeName\": \"Cymraeg\"\n" + 
            "    },\n" + 
            "    \"wo\": {\n" + 
            "        \"name\": \"Wolof\",\n" + 
            "        \"nativeName\": \"Wollof\"\n" + 
            "    },\n" + 
            "    \"fy\": {\n" + 
            "        \"name\": \"Western Frisian\",\n" + 
            "        \"nativeName\": \"Frysk\"\n" + 
            "    },\n" + 
            "    \"xh\": {\n" + 
            "        \"name\": \"Xhosa\",\n" + 
            "        \"nativeName\": \"isiXhosa\"\n" + 
            "    },\n" + 
            "    \"yi\": {\n" + 
            "        \"name\": \"Yiddish\",\n" + 
            "        \"nativeName\": \"ייִדיש\"\n" + 
            "    },\n" + 
            "    \"yo\": {\n" + 
            "        \"name\": \"Yoruba\",\n" + 
            "        \"nativeName\": \"Yorùbá\"\n" + 
            "    },\n" + 
            "    \"za\": {\n" + 
            "        \"name\": \"Zhuang, Chuang\",\n" + 
            "        \"nativeName\": \"Saɯ cueŋƅ, Saw cuengh\"\n" + 
            "    }\n" + 
            "}";
    /**
     * Parsed form of languageTable, shared by all callers. It stays null until loadLanguages
     * completes without an exception, and a later successful call replaces it with a freshly
     * parsed object. While it is null, the languages.has call in getLanguageName throws
     * NullPointerException. That method catches the exception, so every lookup then returns its
     * input unchanged.
     */
    private static JSONObject languages;
    
    // Looks up the language by the first two letters; unknown codes come back unchanged.
    public static String getLanguageName(String code) {
        // The try covers the substring, the key check and the name read, so any exception from
        // those steps ends in the catch below, which returns the input. The method therefore never
        // throws to its caller. A null code, a code shorter than two characters, an unloaded table
        // and an entry missing its name field all produce the same result as an unknown code.
        try {
            // Takes characters 0 and 1 only, so anything after them is ignored. For example,
            // "en-US" gives "en", and the three-letter code "fra" gives "fr"; both then match
            // two-letter keys. A one-character code such as "x" makes substring throw
            // StringIndexOutOfBoundsException, and null makes it throw NullPointerException. Both
            // are caught, so "x" comes back as "x" and null comes back as null.
            String prefix = code.substring(0, 2);
            // The key match is exact and case-sensitive, with no trimming of whitespace. For
            // example, "en" finds its entry and the name field "English" is returned, and "deu" is
            // cut to "de" and resolves to that key's entry. "EN" has no matching key, and neither
            // does " en", whose prefix is " e", so each is returned exactly as given.
            if(languages.has(prefix))
                return languages.getJSONObject(prefix).getString("name");
            // Reached when the prefix is not a key. The full original code is returned, not the
            // two-letter prefix, so "xx-YY" comes back as "xx-YY". Callers can display the result
            // directly, but they can tell whether a match happened only by comparing the result
            // with what they passed in.
            return code;
        } catch(Exception e) {
           // Every exception from the lookup lands here: the NullPointerException from an unloaded
           // table or null input, index errors from short input, and JSON errors from a malformed
           // entry. The exception is dropped without logging, so to the caller these failures look
           // the same as an unknown code. Returning code keeps the rule that the input is echoed
           // whenever no name is found, and for null input the result is null.
           return code; 
        }
    }
    
    /**
     * Builds the request headers from the current apiKey and userAgent values plus a fixed Accept
     * header. A new HashMap is created on every call, so the caller owns the returned map and can
     * add or remove entries without affecting other callers or later calls. The method does not
     * depend on loadLanguages and can be called at any time, in any order.
     */
    public static Map<String,String> getHeaders() {
        // HashMap keeps no iteration order, so the order of the puts below does not carry over to
        // any code that walks the map. Its keys are case-sensitive even though HTTP header names
        // are not. A caller who adds "accept" therefore gets a second entry rather than replacing
        // the one set here.
        Map<String,String> headers = new HashMap<>();
        // Stores whatever apiKey holds at this moment. HashMap accepts null values, so if apiKey
        // is null the map ends up with an Api-Key entry whose value is null.
        headers.put("Api-Key", apiKey);
        // Follows the same read-at-call-time rule as the entry above, using the current userAgent
        // value.
        headers.put("X-User-Agent", userAgent);
        headers.put("Accept", "*/*");
        // Returns the mutable map itself rather than an unmodifiable view. That is why each call
        // builds a fresh map: changes one caller makes cannot reach another.
        return headers;
    }
    
    /**
     * Parses languageTable into languages, and must run before getLanguageName can return any
     * names. Because languageTable is public and reassignable, calling this again after changing
     * that field swaps in the new table. If the new text fails to parse, the previous table stays
     * in place.
     */
    public static void loadLanguages() {
        // The catch below swallows any parse failure without logging or rethrowing, so the caller
        // gets no signal. The only visible effect is that lookups keep using whatever table was
        // there before, or keep echoing their input if none was ever loaded.
        try {
            // The JSONObject constructor parses the whole string before the assignment happens. A
            // parse exception therefore leaves languages holding whatever it held before: null on
            // a first call, or the previous table on a later one, and never a partly filled
            // object.
            languages = new JSONObject(languageTable);
        } catch (Exception e) {
            
        }
    }
}

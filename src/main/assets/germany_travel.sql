CREATE TABLE lessons (
    id INTEGER PRIMARY KEY,
    titleEN TEXT NOT NULL,
    titleTr TEXT NOT NULL,
    titleEs TEXT NOT NULL,
    titleDe TEXT NOT NULL,
    titleFr TEXT NOT NULL,
    titleIt TEXT NOT NULL,
    titleFa TEXT NOT NULL,
    image TEXT NOT NULL,
    views INTEGER NOT NULL DEFAULT 0,
    favorite INTEGER NOT NULL DEFAULT 0,
    rate INTEGER NOT NULL DEFAULT 0,
    pSlide INTEGER NOT NULL DEFAULT 0,
    pList INTEGER NOT NULL DEFAULT 0,
    pConversation INTEGER NOT NULL DEFAULT 0,
    pSelectSound INTEGER NOT NULL DEFAULT 0,
    pSelectTranslate INTEGER NOT NULL DEFAULT 0,
    pTrueOrFalse INTEGER NOT NULL DEFAULT 0,
    pTrueOrFalseSound INTEGER NOT NULL DEFAULT 0,
    lastSeen INTEGER NOT NULL DEFAULT 0,
    free INTEGER NOT NULL DEFAULT 0
);

CREATE TABLE words (
    id INTEGER PRIMARY KEY,
    idCat INTEGER NOT NULL REFERENCES lessons(id),
    de TEXT NOT NULL,
    fa TEXT NOT NULL,
    pronunFa TEXT NOT NULL,
    sound TEXT NOT NULL,
    date INTEGER NOT NULL DEFAULT 0,
    heartNumber INTEGER NOT NULL DEFAULT 0,
    views INTEGER NOT NULL DEFAULT 0,
    leitner INTEGER NOT NULL DEFAULT 0
);

INSERT INTO lessons (id, titleEN, titleTr, titleEs, titleDe, titleFr, titleIt, titleFa, image, rate, free) VALUES
    (1, 'Greetings', 'Selamlaşma', 'Saludos', 'Begrüßung', 'Salutations', 'Saluti', 'احوالپرسی', 'lesson_greetings', 5, 1),
    (2, 'At the station', 'İstasyonda', 'En la estación', 'Am Bahnhof', 'À la gare', 'Alla stazione', 'در ایستگاه قطار', 'lesson_station', 4, 1),
    (3, 'At the hotel', 'Otelde', 'En el hotel', 'Im Hotel', 'À l''hôtel', 'In albergo', 'در هتل', 'lesson_hotel', 4, 0),
    (4, 'In the restaurant', 'Restoranda', 'En el restaurante', 'Im Restaurant', 'Au restaurant', 'Al ristorante', 'در رستوران', 'lesson_restaurant', 3, 0);

INSERT INTO words (id, idCat, de, fa, pronunFa, sound) VALUES
    (1, 1, 'Hallo', 'سلام', 'هالو', 'hallo.wav'),
    (2, 1, 'Guten Morgen', 'صبح بخیر', 'گوتن مورگن', 'guten_morgen.wav'),
    (3, 1, 'Danke', 'متشکرم', 'دانکه', 'danke.wav'),
    (4, 1, 'Bitte', 'لطفا', 'بیته', 'bitte.wav'),
    (5, 1, 'Tschüss', 'خداحافظ', 'چوس', 'tschuess.wav'),
    (6, 2, 'der Bahnhof', 'ایستگاه قطار', 'دِر بان‌هوف', 'bahnhof.wav'),
    (7, 2, 'die Fahrkarte', 'بلیت', 'دی فارکارته', 'fahrkarte.wav'),
    (8, 2, 'der Zug', 'قطار', 'دِر تسوگ', 'zug.wav'),
    (9, 2, 'das Gleis', 'سکوی قطار', 'داس گلایس', 'gleis.wav'),
    (10, 3, 'das Zimmer', 'اتاق', 'داس تسیمر', 'zimmer.wav'),
    (11, 3, 'der Schlüssel', 'کلید', 'دِر شلوسل', 'schluessel.wav'),
    (12, 3, 'das Frühstück', 'صبحانه', 'داس فروشتوک', 'fruehstueck.wav'),
    (13, 4, 'die Speisekarte', 'منو', 'دی اشپایزه‌کارته', 'speisekarte.wav'),
    (14, 4, 'das Wasser', 'آب', 'داس واسر', 'wasser.wav'),
    (15, 4, 'die Rechnung', 'صورتحساب', 'دی رشنونگ', 'rechnung.wav');

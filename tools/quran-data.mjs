// Writes the Quran tables' asset SQL (src/main/assets) from the npm package quran-meta (surah, juz and page
// boundaries, Turkish surah names). Run from the project root: NODE_PATH=<a folder where `npm install quran-meta@6`
// ran>/node_modules node tools/quran-data.mjs. One statement a line, as App's SQLiteUtility runs them.
// Page images are 615 x 1024 (QuranPageFragment's DEF_WIDTH/DEF_HEIGHT) with fifteen rows of 64; RowPositions holds
// each row's middle doubled (the reader halves it), then the page's end, which the reader drops. The reader pages
// 0..604 (QuranPagerAdapter; LAST_QURAN_PAGE_NO starts at 0): the mushaf's page p is the app's page p - 1 and
// page 604 closes it without ayahs.
// It also writes delailul_hayrat_rects_v4.sql from res/raw/delailul_hayrat_chapters.json: pages 480 x 724 with ten
// rows, each row two seconds of its chapter's sound; positions (row tops) and times (row starts) each end with the
// page's end: the reader drops the last position and turns the page when the sound passes the last time.
import { readFileSync, writeFileSync } from 'fs';

const pkg = process.env.NODE_PATH + '/quran-meta/dist/';
const q = await import(pkg + 'hafs.js');
const { surahNamesTr } = await import(pkg + 'i18n/index.js');
const W = 615, ROW = 64, TOP = 32, ROWS = 15, OUT = 'src/main/assets/';
const text = s => `'${String(s).replace(/'/g, "''")}'`;
const inserts = (table, columns, rows, perLine) => {
  const lines = [];
  for (let i = 0; i < rows.length; i += perLine)
    lines.push(`INSERT OR REPLACE INTO ${table} (${columns}) VALUES ${rows.slice(i, i + perLine).join(',')};`);
  return lines;
};

const surahs = [], pages = [], ayahs = [], trackers = [];
for (let s = 1; s <= q.meta.numSurahs; s++) {
  const surah = q.getSurahMeta(s);
  surahs.push(`(${s},${s},${q.findPagebyAyahId(surah.firstAyahId) - 1},${text(surahNamesTr[s][0])},${surah.ayahCount})`);
}
const rows = Array.from({ length: ROWS + 1 }, (_, r) => 2 * (r < ROWS ? TOP + r * ROW : 1024)).join(',');
for (let p = 1, id = 1; p <= q.meta.numPages; p++) {
  const page = q.getPageMeta(p);
  pages.push(`(${p},${p - 1},${q.findJuzByAyahId(page.firstAyahId)},${text(rows)})`);
  const n = page.lastAyahId - page.firstAyahId + 1, length = ROWS * W;
  for (let k = 0; k < n; k++, id++) {
    const [sure, ayet] = q.findSurahAyahByAyahId(id);
    ayahs.push(`(${id},${id},${p - 1},${sure},${q.findJuzByAyahId(id)},${ayet})`);
    // the ayah's share of the page's text, right to left, row by row; its rect is the share's bounding box
    const start = Math.floor(k * length / n), end = Math.floor((k + 1) * length / n) - 1;
    const r0 = Math.floor(start / W), r1 = Math.floor(end / W);
    const rect = { x: r0 === r1 ? W - 1 - end % W : 0, y: r0 * ROW, width: r0 === r1 ? end - start + 1 : W, height: (r1 - r0 + 1) * ROW };
    trackers.push(`(${id},${p - 1},${sure},${ayet},${text(JSON.stringify([rect]))})`);
  }
}
pages.push(`(${q.meta.numPages + 1},${q.meta.numPages},${q.meta.numJuzs},${text(rows)})`);
const write = (file, lines) => writeFileSync(OUT + file, lines.join('\n') + '\n');
write('quran_migrations.sql', [
  'CREATE TABLE IF NOT EXISTS Surah (Id INTEGER PRIMARY KEY AUTOINCREMENT, SurahNo INTEGER, PageNo INTEGER, Name TEXT, VerseCount INTEGER);',
  'CREATE TABLE IF NOT EXISTS QuranPage (Id INTEGER PRIMARY KEY AUTOINCREMENT, PageNo INTEGER, Juz INTEGER, RowPositions TEXT);',
  ...inserts('Surah', 'Id,SurahNo,PageNo,Name,VerseCount', surahs, 114),
  ...inserts('QuranPage', 'Id,PageNo,Juz,RowPositions', pages, 151)]);
write('quran_ayetler.sql', [
  'CREATE TABLE IF NOT EXISTS QuranAyah (_id INTEGER PRIMARY KEY AUTOINCREMENT, id INTEGER, sayfa INTEGER, sure INTEGER, cuz INTEGER, ayet INTEGER);',
  ...inserts('QuranAyah', '_id,id,sayfa,sure,cuz,ayet', ayahs, 400)]);
write('quran_ayetler_rects_v3.sql', [
  'CREATE TABLE IF NOT EXISTS QuranAyahTracker (Id INTEGER PRIMARY KEY AUTOINCREMENT, sayfa INTEGER, sure INTEGER, ayet INTEGER, rects TEXT, sound TEXT);',
  ...inserts('QuranAyahTracker', 'Id,sayfa,sure,ayet,rects', trackers, 400)]);

const DH_ROWS = 10, DH_TOP = 22, DH_ROW = 68, DH_SECONDS = 2, dhPages = [];
const dhPositions = Array.from({ length: DH_ROWS + 1 }, (_, r) => DH_TOP + r * DH_ROW).join(',');
for (const chapter of JSON.parse(readFileSync('src/main/res/raw/delailul_hayrat_chapters.json', 'utf8')))
  for (let k = 0; k < chapter.pageNum; k++) {
    const times = Array.from({ length: DH_ROWS + 1 }, (_, r) => (k * DH_ROWS + r) * DH_SECONDS).join(',');
    dhPages.push(`(${chapter.pageNo + k},${chapter.pageNo + k},${text(dhPositions)},${text(times)})`);
  }
write('delailul_hayrat_rects_v4.sql', [
  'CREATE TABLE IF NOT EXISTS DelailulHayratPage (Id INTEGER PRIMARY KEY AUTOINCREMENT, page_id INTEGER, positions TEXT, times TEXT);',
  ...inserts('DelailulHayratPage', 'Id,page_id,positions,times', dhPages, 100)]);

#!/usr/bin/env python3
"""Stand-in for the weather provider servers (Foreca, MET Norway, OpenWeatherMap XML) and the
LocationIQ place search and reverse geocoder, the Trueway reverse geocoder, and the radar and map tiles (radar_route), used by tests and the start command. Python 3.11 standard library only; binds 127.0.0.1.

Every answer is computed from the request's lat/lon, the current time (or ?now= / --now) and the
climate normals in climate.csv, by the formulas in README.md; place searches are looked up in
places.csv (reverse geocoding: the nearest of them). Usage:
    python3 stubs/weather-server/server.py [--port 8765] [--now 2024-05-01T12:00:00Z] [--verbose]
"""
import argparse
import csv
import json
import math
import os
import secrets
import signal
import struct
import sys
import zlib
from datetime import datetime, timedelta, timezone
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import unquote_plus, urlsplit
from xml.sax.saxutils import quoteattr

HERE = os.path.dirname(os.path.abspath(__file__))
FIXED_NOW = None  # set by --now

# Per weather level 0..8: clear, mostly clear, partly cloudy, cloudy, overcast,
# light precipitation, showers, precipitation, thunder.
LEVEL_LIMITS = [0.20, 0.35, 0.50, 0.60, 0.70, 0.80, 0.90, 1.00]
PP = [0, 0, 5, 10, 20, 60, 70, 90, 90]              # precipitation probability, %
PR = [0, 0, 0, 0, 0, 0.3, 1.2, 2.5, 4.0]            # precipitation, mm per hour
CLOUDS = [0, 15, 40, 70, 95, 95, 80, 100, 100]      # cloud cover, %
VIS = [30000, 25000, 20000, 15000, 10000, 8000, 6000, 4000, 3000]  # visibility, m
UVF = [1, 1, 0.9, 0.7, 0.5, 0.4, 0.4, 0.3, 0.3]     # UV cloud factor
FORECA = ["000", "100", "200", "300", "400", "41", "32", "43", "440"]  # + precip type digit
WMO = [0, 1, 2, 3, 3, (61, 68, 71), (80, 83, 85), (63, 69, 73), 95]   # Foreca "pw"
OWM = [(800, "clear sky", "01"), (801, "few clouds", "02"), (802, "scattered clouds", "03"),
       (803, "broken clouds", "04"), (804, "overcast clouds", "04"),
       ((500, 612, 600), ("light rain", "light shower sleet", "light snow"), ("10", "13", "13")),
       ((521, 613, 621), ("shower rain", "shower sleet", "shower snow"), ("09", "13", "13")),
       ((501, 611, 601), ("moderate rain", "sleet", "snow"), ("10", "13", "13")),
       (211, "thunderstorm", "11")]
PTYPE = ["rain", "sleet", "snow"]
COMPASS = ["N", "NE", "E", "SE", "S", "SW", "W", "NW"]


def rh_(x):  # round half up to an integer
    return int(math.floor(x + 0.5))


def r1(x):  # round half up to one decimal, never -0.0
    return math.floor(x * 10 + 0.5) / 10 + 0.0


def f1(x):
    return "%.1f" % r1(x)


def load_climate():
    with open(os.path.join(HERE, "climate.csv"), newline="") as f:
        lines = [ln for ln in f if not ln.startswith("#")]
    rows = [{k: float(v) for k, v in r.items()} for r in csv.DictReader(lines)]
    return sorted(rows, key=lambda r: r["lat"])


CLIMATE = load_climate()


def climate_at(lat):
    rows = CLIMATE
    if lat <= rows[0]["lat"]:
        return dict(rows[0])
    for a, b in zip(rows, rows[1:]):
        if lat <= b["lat"]:
            w = (lat - a["lat"]) / (b["lat"] - a["lat"])
            return {k: a[k] + w * (b[k] - a[k]) for k in a}
    return dict(rows[-1])


def tz_hours(lon):
    return max(-12, min(12, rh_(lon / 15.0)))


def sun_day(lat, lon, day):
    """Sun and moon times for a local date, in local minutes after midnight (unwrapped)."""
    tz = tz_hours(lon)
    g = 2 * math.pi / 365 * (day.timetuple().tm_yday - 1)
    decl = (0.006918 - 0.399912 * math.cos(g) + 0.070257 * math.sin(g) - 0.006758 * math.cos(2 * g)
            + 0.000907 * math.sin(2 * g) - 0.002697 * math.cos(3 * g) + 0.00148 * math.sin(3 * g))
    eqt = 229.18 * (0.000075 + 0.001868 * math.cos(g) - 0.032077 * math.sin(g)
                    - 0.014615 * math.cos(2 * g) - 0.040849 * math.sin(2 * g))
    la = math.radians(lat)
    c = math.cos(math.radians(90.833)) / (math.cos(la) * math.cos(decl) + 1e-12) - math.tan(la) * math.tan(decl)
    s = {"decl": decl, "eqt": eqt, "polar": None}
    if c > 1:
        s.update(polar="night", sr=720, ss=720)
    elif c < -1:
        s.update(polar="day", sr=0, ss=1439)
    else:
        ha = math.degrees(math.acos(c))
        s["sr"] = rh_(720 - 4 * (lon + ha) - eqt + 60 * tz)
        s["ss"] = rh_(720 - 4 * (lon - ha) - eqt + 60 * tz)
    noon_utc = datetime(day.year, day.month, day.day, 12, tzinfo=timezone.utc) - timedelta(hours=tz)
    age = (noon_utc.timestamp() / 86400 + 2440587.5 - 2451550.1) % 29.530588853
    base = s["sr"] if s["polar"] is None else 360
    s["mr"] = (base + rh_(age / 29.530588853 * 1440)) % 1440
    s["ms"] = (s["mr"] + 745) % 1440
    return s


def hhmm(minutes):
    minutes %= 1440
    return "%02d:%02d" % (minutes // 60, minutes % 60)


def model(lat, lon, day, h, sun=None):
    """Weather at local date `day`, local hour h (0..23) for lat/lon. See README for formulas."""
    cl = climate_at(lat)
    sun = sun or sun_day(lat, lon, day)
    diurnal = math.cos(2 * math.pi * (h - 15) / 24)
    mid, half = (cl["jan"] + cl["jul"]) / 2, (cl["jan"] - cl["jul"]) / 2
    t = r1(mid + half * math.cos(2 * math.pi * (day.month - 1) / 12) + cl["range"] / 2 * diurnal)
    doy = day.timetuple().tm_yday
    w = cl["wet"] + 0.25 * math.sin(2 * math.pi * doy / 7 + math.radians(lon)) + 0.10 * diurnal
    level = sum(1 for x in LEVEL_LIMITS if w >= x)
    ptype = 2 if t <= 0 else (1 if t <= 2 else 0)
    if level == 8 and ptype:
        level = 7
    if sun["polar"] is not None:
        is_day = sun["polar"] == "day"
    else:
        is_day = sun["sr"] <= h * 60 < sun["ss"]
    rh = max(15, min(100, rh_(cl["rh"] + 25 * (w - 0.5) - 8 * diurnal)))
    ws = rh_(6 + 14 * max(0.0, min(1.2, w)) + 3 * diurnal)
    wd = rh_(225 + 90 * math.sin(2 * math.pi * doy / 7 + math.radians(lat))) % 360
    gam = math.log(rh / 100.0) + 17.62 * t / (243.12 + t)
    dp = r1(243.12 * gam / (17.62 - gam))
    tf = t
    if t <= 10 and ws >= 4.8:
        v16 = ws ** 0.16
        tf = r1(13.12 + 0.6215 * t - 11.37 * v16 + 0.3965 * t * v16)
    tz = tz_hours(lon)
    hang = math.radians((h * 60 - tz * 60 + 4 * lon + sun["eqt"]) / 4 - 180)
    la = math.radians(lat)
    sin_alt = math.sin(la) * math.sin(sun["decl"]) + math.cos(la) * math.cos(sun["decl"]) * math.cos(hang)
    uv_clear = 12.5 * max(0.0, sin_alt) ** 1.5
    return {"t": t, "tf": tf, "w": w, "level": level, "ptype": ptype, "day": is_day, "rh": rh,
            "ws": ws, "wd": wd, "wn": COMPASS[rh_(wd / 45.0) % 8], "p": rh_(1013 - 20 * (w - 0.5)),
            "dp": dp, "pr": PR[level], "pp": PP[level], "v": VIS[level], "clouds": CLOUDS[level],
            "uv_clear": r1(uv_clear), "uv": rh_(uv_clear * UVF[level])}


def foreca_symbol(m, force_day=False):
    code = FORECA[m["level"]]
    if len(code) == 2:
        code += str(m["ptype"])
    return ("d" if (m["day"] or force_day) else "n") + code


def pick(table, m):
    v = table[m["level"]]
    return v[m["ptype"]] if isinstance(v, tuple) else v


def met_symbol(m):
    lv, p, dn = m["level"], PTYPE[m["ptype"]], "_day" if m["day"] else "_night"
    return [f"clearsky{dn}", f"fair{dn}", f"partlycloudy{dn}", "cloudy", "cloudy", f"light{p}",
            f"{p}showers{dn}", p, "rainandthunder"][lv]


def owm_weather(m):
    num, name, icon = OWM[m["level"]]
    if isinstance(num, tuple):
        num, name, icon = num[m["ptype"]], name[m["ptype"]], icon[m["ptype"]]
    return num, name, icon + ("d" if m["day"] else "n")


def now_utc(q):
    text = q.get("now") or FIXED_NOW
    if not text:
        return datetime.now(timezone.utc).replace(microsecond=0)
    if text.lstrip("-").isdigit():
        return datetime.fromtimestamp(int(text), timezone.utc)
    d = datetime.fromisoformat(text.replace("Z", "+00:00"))
    return (d if d.tzinfo else d.replace(tzinfo=timezone.utc)).astimezone(timezone.utc)


# ---------------------------------------------------------------- Foreca (provider 7)
def foreca(lat, lon, now):
    tz = tz_hours(lon)
    local = now + timedelta(hours=tz)
    sun_cache = {}

    def at(day, h):
        if day not in sun_cache:
            sun_cache[day] = sun_day(lat, lon, day)
        return model(lat, lon, day, h, sun_cache[day])

    def fields(m, force_day=False):
        return {"t": f1(m["t"]), "tf": f1(m["tf"]), "s": foreca_symbol(m, force_day),
                "pw": str(pick(WMO, m)), "ws": str(m["ws"]), "wn": m["wn"], "wd": str(m["wd"]),
                "p": str(m["p"]), "pa": str(m["p"]), "pp": str(m["pp"]), "pr": f1(m["pr"]),
                "rh": str(m["rh"]), "dp": f1(m["dp"]), "uv": str(m["uv"]), "v": str(m["v"])}

    cc = fields(at(local.date(), local.hour))
    cc.update(station="weather-server stub %.2f,%.2f" % (lat, lon), dt=local.strftime("%Y-%m-%d %H:%M"))
    daily = []
    for i in range(10):
        day = local.date() + timedelta(days=i)
        hours = [at(day, h) for h in range(24)]
        s = sun_cache[day]
        noon = fields(hours[12], force_day=True)
        temps, rhs, ps = [m["t"] for m in hours], [m["rh"] for m in hours], [m["p"] for m in hours]
        daily.append({
            "dt": day.isoformat(), "tx": f1(max(temps)), "tn": f1(min(temps)), "s": noon["s"],
            "pr": f1(sum(m["pr"] for m in hours)), "pp": str(max(m["pp"] for m in hours)),
            "ws": str(rh_(sum(m["ws"] for m in hours) / 24)), "wn": noon["wn"], "wd": noon["wd"],
            "rn": str(min(rhs)), "rx": str(max(rhs)), "pn": str(min(ps)), "px": str(max(ps)),
            "pan": str(min(ps)), "pax": str(max(ps)), "uv": str(max(m["uv"] for m in hours)),
            "sr": hhmm(s["sr"]), "ss": hhmm(s["ss"]), "mr": hhmm(s["mr"]), "ms": hhmm(s["ms"])})
    hourly = []
    start = local.replace(minute=0, second=0)
    for i in range(48):
        t = start + timedelta(hours=i)
        e = fields(at(t.date(), t.hour))
        e["dt"] = t.strftime("%Y-%m-%d %H:%M")
        hourly.append(e)
    return {"location": {"lat": "%.4f" % lat, "lon": "%.4f" % lon, "tzdiff": str(tz),
                         "name": "stub %.2f,%.2f" % (lat, lon)},
            "cc": cc, "daily": daily, "hourly": hourly}


# ---------------------------------------------------------------- MET Norway (provider 6)
def metno(lat, lon, now):
    tz = tz_hours(lon)
    start = now.replace(minute=0, second=0)

    def at(utc):
        local = utc + timedelta(hours=tz)
        return model(lat, lon, local.date(), local.hour)

    def period(utc, n):
        ms = [at(utc + timedelta(hours=k)) for k in range(n)]
        return ms[0], {"summary": {"symbol_code": met_symbol(ms[0])},
                       "details": {"precipitation_amount": r1(sum(m["pr"] for m in ms)),
                                   "probability_of_precipitation": float(max(m["pp"] for m in ms)),
                                   "air_temperature_max": max(m["t"] for m in ms),
                                   "air_temperature_min": min(m["t"] for m in ms)}}

    times = [start + timedelta(hours=i) for i in range(48)]
    t = times[-1] + timedelta(hours=6 - times[-1].hour % 6)
    while t <= start + timedelta(days=7):
        times.append(t)
        t += timedelta(hours=6)
    series = []
    for i, utc in enumerate(times):
        m = at(utc)
        data = {"instant": {"details": {
            "air_pressure_at_sea_level": float(m["p"]), "air_temperature": m["t"],
            "cloud_area_fraction": float(m["clouds"]), "dew_point_temperature": m["dp"],
            "fog_area_fraction": 0.0, "relative_humidity": float(m["rh"]),
            "ultraviolet_index_clear_sky": m["uv_clear"], "wind_from_direction": float(m["wd"]),
            "wind_speed": r1(m["ws"] / 3.6)}}}
        if i < 48:
            one = period(utc, 1)[1]
            one["details"] = {k: one["details"][k] for k in ("precipitation_amount", "probability_of_precipitation")}
            data["next_1_hours"] = one
        data["next_6_hours"] = period(utc, 6)[1]
        twelve = period(utc, 12)[1]
        data["next_12_hours"] = {"summary": twelve["summary"], "details": {
            "probability_of_precipitation": twelve["details"]["probability_of_precipitation"]}}
        series.append({"time": utc.strftime("%Y-%m-%dT%H:%M:%SZ"), "data": data})
    units = {"air_pressure_at_sea_level": "hPa", "air_temperature": "celsius",
             "air_temperature_max": "celsius", "air_temperature_min": "celsius",
             "cloud_area_fraction": "%", "dew_point_temperature": "celsius", "fog_area_fraction": "%",
             "precipitation_amount": "mm", "probability_of_precipitation": "%",
             "relative_humidity": "%", "ultraviolet_index_clear_sky": "1",
             "wind_from_direction": "degrees", "wind_speed": "m/s"}
    return {"type": "Feature", "geometry": {"type": "Point", "coordinates": [lon, lat, 0]},
            "properties": {"meta": {"updated_at": now.strftime("%Y-%m-%dT%H:%M:%SZ"), "units": units},
                           "timeseries": series}}


# ---------------------------------------------------------------- OpenWeatherMap XML (provider 2)
def iso(d):
    return d.strftime("%Y-%m-%dT%H:%M:%S")


def owm_location(lat, lon, tz):
    return ("<location><name>stub %.2f,%.2f</name><type></type><country>ZZ</country>"
            "<timezone>%d</timezone><location altitude=\"0\" latitude=\"%.4f\" longitude=\"%.4f\" "
            "geobase=\"geonames\" geobaseid=\"0\"/></location><credit/><meta/>") % (lat, lon, tz * 3600, lat, lon)


def sun_utc(lat, lon, day, s):
    tz = tz_hours(lon)
    base = datetime(day.year, day.month, day.day) - timedelta(hours=tz)
    if s["polar"] is not None:  # equal rise and set mean polar day/night
        return iso(base + timedelta(hours=12)), iso(base + timedelta(hours=12))
    return iso(base + timedelta(minutes=s["sr"])), iso(base + timedelta(minutes=s["ss"]))


def owm_current(lat, lon, now):
    tz = tz_hours(lon)
    local = now + timedelta(hours=tz)
    day = local.date()
    s = sun_day(lat, lon, day)
    m = model(lat, lon, day, local.hour, s)
    num, name, icon = owm_weather(m)
    rise, sset = sun_utc(lat, lon, day, s)
    precip = ('<precipitation value="%s" mode="%s" unit="1h"/>' % (f1(m["pr"]), PTYPE[m["ptype"]])
              if m["pr"] else '<precipitation mode="no"/>')
    return ('<?xml version="1.0" encoding="UTF-8"?>\n<current>'
            f'<city id="0" name="stub {lat:.2f},{lon:.2f}"><coord lon="{lon:.4f}" lat="{lat:.4f}"/>'
            f'<country>ZZ</country><timezone>{tz * 3600}</timezone><sun rise="{rise}" set="{sset}"/></city>'
            f'<temperature value="{f1(m["t"])}" min="{f1(m["t"])}" max="{f1(m["t"])}" unit="celsius"/>'
            f'<feels_like value="{f1(m["tf"])}" unit="celsius"/><humidity value="{m["rh"]}" unit="%"/>'
            f'<wind><speed value="{r1(m["ws"] / 3.6)}" unit="m/s" name=""/>'
            f'<direction value="{m["wd"]}" code="{m["wn"]}" name=""/></wind>'
            f'<pressure value="{m["p"]}" unit="hPa"/><clouds value="{m["clouds"]}" name={quoteattr(name)}/>'
            f'<visibility value="{m["v"]}"/>{precip}'
            f'<weather number="{num}" value={quoteattr(name)} icon="{icon}"/>'
            f'<lastupdate value="{iso(now)}"/></current>\n')


def owm_daily(lat, lon, now, cnt):
    tz = tz_hours(lon)
    local = now + timedelta(hours=tz)
    out = ['<?xml version="1.0" encoding="UTF-8"?>\n<weatherdata>', owm_location(lat, lon, tz), "<forecast>"]
    for i in range(max(1, min(cnt, 16))):
        day = local.date() + timedelta(days=i)
        s = sun_day(lat, lon, day)
        hours = [model(lat, lon, day, h, s) for h in range(24)]
        m = hours[12]
        m = dict(m, day=True)
        num, name, icon = owm_weather(m)
        rise, sset = sun_utc(lat, lon, day, s)
        temps = [x["t"] for x in hours]
        pr = r1(sum(x["pr"] for x in hours))
        ptype = PTYPE[0] if m["ptype"] == 0 else "snow"
        precip = (f'<precipitation value="{pr}" type="{ptype}" probability="{max(x["pp"] for x in hours) / 100:.2f}"/>'
                  if pr else '<precipitation probability="0"/>')
        out.append(
            f'<time day="{day.isoformat()}"><sun rise="{rise}" set="{sset}"/>'
            f'<symbol number="{num}" name={quoteattr(name)} var="{icon}"/>{precip}'
            f'<windDirection deg="{m["wd"]}" code="{m["wn"]}" name=""/>'
            f'<windSpeed mps="{r1(sum(x["ws"] for x in hours) / 24 / 3.6)}" unit="m/s" name=""/>'
            f'<temperature day="{f1(m["t"])}" min="{f1(min(temps))}" max="{f1(max(temps))}" '
            f'night="{f1(hours[0]["t"])}" eve="{f1(hours[18]["t"])}" morn="{f1(hours[6]["t"])}"/>'
            f'<pressure unit="hPa" value="{m["p"]}"/><humidity value="{m["rh"]}" unit="%"/>'
            f'<clouds value={quoteattr(name)} all="{m["clouds"]}" unit="%"/></time>')
    out.append("</forecast></weatherdata>\n")
    return "".join(out)


def owm_3hourly(lat, lon, now):
    tz = tz_hours(lon)
    start = now.replace(minute=0, second=0) - timedelta(hours=now.hour % 3)
    out = ['<?xml version="1.0" encoding="UTF-8"?>\n<weatherdata>', owm_location(lat, lon, tz), "<forecast>"]
    for i in range(40):
        utc = start + timedelta(hours=3 * i)
        local = utc + timedelta(hours=tz)
        ms = [model(lat, lon, (local + timedelta(hours=k)).date(), (local + timedelta(hours=k)).hour) for k in range(3)]
        m = ms[0]
        num, name, icon = owm_weather(m)
        pr = r1(sum(x["pr"] for x in ms))
        precip = (f'<precipitation unit="3h" value="{pr}" type="{"rain" if m["ptype"] == 0 else "snow"}" '
                  f'probability="{m["pp"] / 100:.2f}"/>' if pr else f'<precipitation probability="{m["pp"] / 100:.2f}"/>')
        out.append(
            f'<time from="{iso(utc)}" to="{iso(utc + timedelta(hours=3))}">'
            f'<symbol number="{num}" name={quoteattr(name)} var="{icon}"/>{precip}'
            f'<windDirection deg="{m["wd"]}" code="{m["wn"]}" name=""/>'
            f'<windSpeed mps="{r1(m["ws"] / 3.6)}" unit="m/s" name=""/>'
            f'<temperature unit="celsius" value="{f1(m["t"])}" min="{f1(m["t"])}" max="{f1(m["t"])}"/>'
            f'<feels_like value="{f1(m["tf"])}" unit="celsius"/>'
            f'<pressure unit="hPa" value="{m["p"]}"/><humidity value="{m["rh"]}" unit="%"/>'
            f'<clouds value={quoteattr(name)} all="{m["clouds"]}" unit="%"/>'
            f'<visibility value="{m["v"]}"/></time>')
    out.append("</forecast></weatherdata>\n")
    return "".join(out)


# ---------------------------------------------------------------- OpenWeatherMap One Call (use_owm_one_call_api_2)
def epoch(d):
    return int(d.timestamp())


def sun_epochs(lon, day, s):
    """Sunrise and sunset of a local date as UTC epoch seconds (polar cases: both at local noon)."""
    base = datetime(day.year, day.month, day.day, tzinfo=timezone.utc) - timedelta(hours=tz_hours(lon))
    return [epoch(base + timedelta(minutes=s[k] if s["polar"] is None else 720)) for k in ("sr", "ss")]


def owm_onecall(lat, lon, now):
    """One Call 2.5 JSON: current, 48 hourly entries from the current UTC hour and 8 daily entries from
    the local today (dt = local noon), times in UTC epoch seconds, speeds m/s, pop 0..1."""
    tz = tz_hours(lon)

    def at(utc):
        local = utc + timedelta(hours=tz)
        return model(lat, lon, local.date(), local.hour)

    def fields(m):
        num, name, icon = owm_weather(m)
        out = {"temp": m["t"], "feels_like": m["tf"], "pressure": m["p"], "humidity": m["rh"],
               "dew_point": m["dp"], "uvi": m["uv"], "clouds": m["clouds"], "visibility": m["v"],
               "wind_speed": r1(m["ws"] / 3.6), "wind_deg": m["wd"], "wind_gust": r1(m["ws"] * 1.4 / 3.6),
               "weather": [{"id": num, "main": name.split()[-1].capitalize(), "description": name, "icon": icon}]}
        if m["pr"]:
            out["snow" if m["ptype"] == 2 else "rain"] = {"1h": m["pr"]}
        return out

    local = now + timedelta(hours=tz)
    s = sun_day(lat, lon, local.date())
    current = dict(fields(at(now)), dt=epoch(now))
    current["sunrise"], current["sunset"] = sun_epochs(lon, local.date(), s)
    start = now.replace(minute=0, second=0)
    hourly = [dict(fields(at(start + timedelta(hours=i))), dt=epoch(start + timedelta(hours=i)),
                   pop=at(start + timedelta(hours=i))["pp"] / 100) for i in range(48)]
    daily = []
    for i in range(8):
        day = local.date() + timedelta(days=i)
        s = sun_day(lat, lon, day)
        hours = [model(lat, lon, day, h, s) for h in range(24)]
        noon = dict(hours[12], day=True)
        e = {k: v for k, v in fields(noon).items() if k not in ("rain", "snow", "visibility")}
        e.update(dt=epoch(datetime(day.year, day.month, day.day, 12, tzinfo=timezone.utc) - timedelta(hours=tz)),
                 temp={"day": noon["t"], "min": min(m["t"] for m in hours), "max": max(m["t"] for m in hours),
                       "night": hours[0]["t"], "eve": hours[18]["t"], "morn": hours[6]["t"]},
                 feels_like={"day": noon["tf"], "night": hours[0]["tf"], "eve": hours[18]["tf"], "morn": hours[6]["tf"]},
                 wind_speed=r1(sum(m["ws"] for m in hours) / 24 / 3.6), pop=max(m["pp"] for m in hours) / 100,
                 uvi=max(m["uv"] for m in hours))
        e["sunrise"], e["sunset"] = sun_epochs(lon, day, s)
        total = r1(sum(m["pr"] for m in hours))
        if total:
            e["snow" if noon["ptype"] == 2 else "rain"] = total
        daily.append(e)
    return {"lat": round(lat, 4), "lon": round(lon, 4), "timezone": "Etc/GMT%+d" % -tz if tz else "UTC",
            "timezone_offset": tz * 3600, "current": current, "hourly": hourly, "daily": daily}


# ---------------------------------------------------------------- LocationIQ search and reverse
def load_places():
    with open(os.path.join(HERE, "places.csv"), newline="", encoding="utf-8") as f:
        lines = [ln for ln in f if not ln.startswith("#")]
    return list(csv.DictReader(lines))


PLACES = load_places()


def address_text(pl):
    """"name, region, postcode, country" of a place, empty parts left out."""
    return ", ".join(pl[k] for k in ("name", "region", "postcode", "country") if pl[k])


def match_places(text):
    """Indexes in PLACES of "name[, region or postcode or country, ...]": the first part is a
    case-insensitive prefix of the place name, every further part a substring of its region,
    postcode or country. Exact names come first, then file order."""
    parts = [w.strip().casefold() for w in text.split(",")]
    first, rest = parts[0], [w for w in parts[1:] if w]
    hits = [i for i, pl in enumerate(PLACES) if first and pl["name"].casefold().startswith(first)
            and all(any(w in pl[k].casefold() for k in ("region", "postcode", "country")) for w in rest)]
    return sorted(hits, key=lambda i: PLACES[i]["name"].casefold() != first)


def places_autocomplete(q):
    """Places-style autocomplete of `input` (match_places). Each prediction's place_id is the place's
    line in places.csv ("place-N"); no match gives status ZERO_RESULTS and no predictions."""
    if not q.get("input", "").split(",")[0].strip():
        return 400, "application/json; charset=utf-8", json.dumps({"status": "INVALID_REQUEST", "error_message": "Missing input parameter"})
    hits = match_places(q["input"])
    return 200, "application/json; charset=utf-8", json.dumps({
        "status": "OK" if hits else "ZERO_RESULTS",
        "predictions": [{"place_id": "place-%d" % i, "primary_text": PLACES[i]["name"],
                         "secondary_text": ", ".join(PLACES[i][k] for k in ("region", "country") if PLACES[i][k])}
                        for i in hits[:5]]})


def places_details(q):
    """Places-style details of a place_id that places_autocomplete gave: name, address (as the
    LocationIQ display_name), lat/lng, and its region and country as address components."""
    pid = q.get("place_id", "")
    i = int(pid[6:]) if pid.startswith("place-") and pid[6:].isdigit() else -1
    if not 0 <= i < len(PLACES):
        return 404, "application/json; charset=utf-8", json.dumps({"status": "NOT_FOUND", "error_message": "Unknown place_id " + pid})
    pl = PLACES[i]
    return 200, "application/json; charset=utf-8", json.dumps({"status": "OK", "result": {
        "place_id": pid, "name": pl["name"],
        "formatted_address": address_text(pl),
        "location": {"lat": float(pl["lat"]), "lng": float(pl["lon"])},
        "address_components": [
            {"long_name": pl["region"], "short_name": pl["region"], "types": ["administrative_area_level_1", "political"]},
            {"long_name": pl["country"], "short_name": pl["country"], "types": ["country", "political"]}]}})


def liq_search(q):
    """LocationIQ forward search of `q` (match_places); at most `limit` (default 10)."""
    if not q.get("q", "").split(",")[0].strip():
        return 400, "application/json; charset=utf-8", json.dumps({"error": "Missing q parameter"})
    hits = [PLACES[i] for i in match_places(q["q"])]
    limit = int(q["limit"]) if q.get("limit", "").isdigit() and int(q["limit"]) > 0 else 10
    if not hits:
        return 404, "application/json; charset=utf-8", json.dumps({"error": "Unable to geocode"})
    return 200, "application/json; charset=utf-8", json.dumps([
        {"lat": pl["lat"], "lon": pl["lon"],
         "display_name": address_text(pl)}
        for pl in hits[:limit]])


TRUEWAY_RADIUS_KM = 100  # farther from every place in places.csv, the reverse geocoders find nothing


def nearest_place(lat, lon):
    """The place of places.csv nearest to lat/lon (great-circle distance), or None when it lies over
    TRUEWAY_RADIUS_KM away."""
    near = min(PLACES, key=lambda pl: distance_km(lat, lon, float(pl["lat"]), float(pl["lon"])))
    return near if distance_km(lat, lon, float(near["lat"]), float(near["lon"])) <= TRUEWAY_RADIUS_KM else None


def trueway_reverse(q):
    """Trueway reverse geocoding: `location` is "lat,lon"; the answer is the nearest place of places.csv
    (great-circle distance) as one locality result, or no result when it lies over TRUEWAY_RADIUS_KM away."""
    try:
        lat, lon = (float(v) for v in q["location"].split(","))
    except (KeyError, ValueError):
        return 400, "application/json; charset=utf-8", json.dumps({"message": "location (lat,lon) is required"})
    near = nearest_place(lat, lon)
    if near is None:
        return 200, "application/json; charset=utf-8", json.dumps({"results": []})
    result = {"type": "locality",
              "address": address_text(near),
              "locality": near["name"], "region": near["region"], "postal_code": near["postcode"],
              "country": near["country"], "location": {"lat": float(near["lat"]), "lng": float(near["lon"])}}
    return 200, "application/json; charset=utf-8", json.dumps({"results": [{k: v for k, v in result.items() if v}]})


def liq_reverse(q):
    """LocationIQ reverse geocoding of lat/lon: the nearest place of places.csv (great-circle distance) as
    one address, or "Unable to geocode" when it lies over TRUEWAY_RADIUS_KM away."""
    try:
        lat, lon = float(q["lat"]), float(q["lon"])
    except (KeyError, ValueError):
        return 400, "application/json; charset=utf-8", json.dumps({"error": "Invalid Request"})
    near = nearest_place(lat, lon)
    if near is None:
        return 404, "application/json; charset=utf-8", json.dumps({"error": "Unable to geocode"})
    address = {"city": near["name"], "state": near["region"], "postcode": near["postcode"], "country": near["country"]}
    return 200, "application/json; charset=utf-8", json.dumps({
        "lat": near["lat"], "lon": near["lon"],
        "display_name": address_text(near),
        "address": {k: v for k, v in address.items() if v}})


# ---------------------------------------------------------------- Foreca radar / map tiles
RADAR_LAYERS = {22: "precipitation", 2: "temperature"}   # the layer ids the radar screen asks for
RADAR_STEP = 15            # minutes between frames
RADAR_PAST = 8             # frames before the current one
RADAR_AHEAD = 24 * 60      # minutes of frames after the current one
RADAR_TOKENS = set()       # tokens issued by /radar/authorize/token since the start
OWM_MAP_LAYERS = ("clouds_new", "precipitation_new", "pressure_new", "wind_new", "temp_new")


def iso_z(d):
    return d.strftime("%Y-%m-%dT%H:%M:%SZ")


def radar_capabilities(now):
    current = now.replace(second=0, microsecond=0) - timedelta(minutes=now.minute % RADAR_STEP)
    first = current - timedelta(minutes=RADAR_STEP * RADAR_PAST)
    times = [iso_z(first + timedelta(minutes=RADAR_STEP * i))
             for i in range(RADAR_PAST + RADAR_AHEAD // RADAR_STEP + 1)]
    return {"images": [{"id": lid, "name": name, "format": "png",
                        "times": {"available": times, "current": iso_z(current), "type": "radar+forecast"}}
                       for lid, name in sorted(RADAR_LAYERS.items())]}


def png_rgba(r, g, b, a, size=256):
    """A size x size PNG of one colour (RGBA, 8 bit)."""
    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data) & 0xffffffff)
    row = b"\x00" + bytes((r, g, b, a)) * size
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", size, size, 8, 6, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(row * size, 9)) + chunk(b"IEND", b""))


def tile_png(z, x, y, salt, quarter):
    """The colour of a tile: v = (37x + 91y + 13z + 7q + salt) mod 256, RGBA (v, 255 - v, (3v + salt) mod 256, 128)."""
    v = (37 * x + 91 * y + 13 * z + 7 * quarter + salt) % 256
    return png_rgba(v, 255 - v, (3 * v + salt) % 256, 128)


def tile_xyz(z, x, y):
    z, x, y = int(z), int(x), int(y)
    if not (0 <= z <= 20 and 0 <= x < 2 ** z and 0 <= y < 2 ** z):
        raise ValueError
    return z, x, y


def radar_route(method, path, q, headers, body):
    """The radar (Foreca map API) and OWM map tile routes; None for any other path."""
    p = path.rstrip("/")
    text = "text/plain; charset=utf-8"
    js = "application/json; charset=utf-8"
    parts = p.split("/")
    if len(parts) == 7 and parts[1:3] == ["owm", "map"]:
        # /owm/map/{layer}/{z}/{x}/{y}.png (OpenWeatherMap tile layout; appid is ignored)
        layer = parts[3]
        try:
            z, x, y = tile_xyz(parts[4], parts[5], parts[6][:-4] if parts[6].endswith(".png") else parts[6])
        except ValueError:
            return 400, text, "bad tile\n"
        if layer not in OWM_MAP_LAYERS:
            return 404, text, "unknown layer\n"
        quarter = int(now_utc(q).timestamp()) // (RADAR_STEP * 60)
        return 200, "image/png", tile_png(z, x, y, OWM_MAP_LAYERS.index(layer) * 50, quarter)
    if parts[1:2] != ["radar"]:
        return None
    rest = "/" + "/".join(parts[2:])
    if rest == "/authorize/token":
        if method != "POST":
            return 405, text, "POST only\n"
        form = parse_query(body)
        if "user" not in form or "password" not in form:
            return 400, js, json.dumps({"error": "user and password are required"})
        token = secrets.token_hex(16)
        RADAR_TOKENS.add(token)
        return 200, js, json.dumps({"token_type": "Bearer", "access_token": token, "expires_in": 7200})
    auth = (headers.get("Authorization") or "").split()
    if len(auth) != 2 or auth[0].lower() != "bearer" or auth[1] not in RADAR_TOKENS:
        return 401, js, json.dumps({"error": "missing or unknown token"})
    if rest == "/api/v1/capabilities":
        return 200, js, json.dumps(radar_capabilities(now_utc(q)))
    tile = rest.split("/")
    if tile[1:5] == ["api", "v1", "image", "tile"] and len(tile) == 10:
        # /api/v1/image/tile/{z}/{x}/{y}/{layer}/{time}
        try:
            z, x, y = tile_xyz(tile[5], tile[6], tile[7])
            layer = int(tile[8])
            t = datetime.fromisoformat(tile[9].replace("Z", "+00:00").replace("z", "+00:00"))
        except ValueError:
            return 400, text, "bad tile\n"
        if layer not in RADAR_LAYERS:
            return 404, text, "unknown layer\n"
        quarter = int(t.timestamp()) // (RADAR_STEP * 60)
        return 200, "image/png", tile_png(z, x, y, layer, quarter)
    return 404, text, "not found\n"


# ---------------------------------------------------------------- NWS api.weather.gov (provider 12, US locations)
NWS_TEXT = [("Sunny", "Clear"), ("Mostly Sunny", "Mostly Clear"), ("Partly Sunny", "Partly Cloudy"),
            "Mostly Cloudy", "Cloudy", "Light %s", "%s Showers", "%s", "Thunderstorms"]
NWS_PRECIP = ["Rain", "Rain And Snow", "Snow"]


def nws_text(m):
    text = NWS_TEXT[m["level"]]
    return text[0 if m["day"] else 1] if isinstance(text, tuple) else text.replace("%s", NWS_PRECIP[m["ptype"]])


def nws_grid(lat, lon):
    """Grid x, y of a place (0.01 degree cells; office "STB"), and back."""
    return rh_((lon + 180) * 100), rh_((lat + 90) * 100)


def nws_points(lat, lon, base):
    x, y = nws_grid(lat, lon)
    grid = "%s/gridpoints/STB/%d,%d" % (base, x, y)
    return {"properties": {"gridId": "STB", "gridX": x, "gridY": y, "forecast": grid + "/forecast",
                           "forecastHourly": grid + "/forecast/hourly", "timeZone": "Etc/GMT%+d" % -tz_hours(lon)}}


def nws_hourly(lat, lon, now):
    """156 hourly periods from the current UTC hour, in local time (ISO with offset), °F and mph."""
    tz = tz_hours(lon)
    start = now.replace(minute=0, second=0) + timedelta(hours=tz)
    off = "%+03d:00" % tz
    periods = []
    for i in range(156):
        t = start + timedelta(hours=i)
        m = model(lat, lon, t.date(), t.hour)
        periods.append({"number": i + 1, "startTime": t.strftime("%Y-%m-%dT%H:%M:%S") + off,
                        "endTime": (t + timedelta(hours=1)).strftime("%Y-%m-%dT%H:%M:%S") + off,
                        "isDaytime": m["day"], "temperature": rh_(m["t"] * 9 / 5 + 32), "temperatureUnit": "F",
                        "windSpeed": "%d mph" % rh_(m["ws"] / 1.609344), "windDirection": m["wn"],
                        "shortForecast": nws_text(m)})
    return {"properties": {"updated": iso_z(now), "periods": periods}}


# ---------------------------------------------------------------- Aeris-style API (subscriber data: enable_aeris_api)
AQ_BREAKS = {  # US EPA AQI breakpoints: (concentration low, high) per AQI band 0-50, 51-100, ... 301-500
    "pm2.5": [(0, 12.0), (12.1, 35.4), (35.5, 55.4), (55.5, 150.4), (150.5, 250.4), (250.5, 500.4)],
    "pm10": [(0, 54), (55, 154), (155, 254), (255, 354), (355, 424), (425, 604)],
    "o3": [(0, 54), (55, 70), (71, 85), (86, 105), (106, 200), (201, 604)],
    "no2": [(0, 53), (54, 100), (101, 360), (361, 649), (650, 1249), (1250, 2049)],
    "co": [(0, 4.4), (4.5, 9.4), (9.5, 12.4), (12.5, 15.4), (15.5, 30.4), (30.5, 50.4)],
    "so2": [(0, 35), (36, 75), (76, 185), (186, 304), (305, 604), (605, 1004)]}
AQ_BANDS = [(0, 50, "good", "00E400"), (51, 100, "moderate", "FFFF00"), (101, 150, "usg", "FF7E00"),
            (151, 200, "unhealthy", "FF0000"), (201, 300, "very unhealthy", "8F3F97"), (301, 500, "hazardous", "7E0023")]
AQ_NAMES = {"pm2.5": "particle matter (<2.5µm)", "pm10": "particle matter (<10µm)", "o3": "ozone",
            "no2": "nitrogen dioxide", "co": "carbon monoxide", "so2": "sulfur dioxide"}
AQ_WEIGHT = {"o3": 48.0, "no2": 46.01, "co": 28.01, "so2": 64.07}   # g/mol, for ppb -> µg/m³


def r2(x):
    return math.floor(x * 100 + 0.5) / 100 + 0.0


def aqi(kind, c):
    """AQI of a concentration (µg/m³ for PM, ppm for CO, ppb otherwise), by linear interpolation in its band."""
    for (lo, hi), (ilo, ihi, _, _) in zip(AQ_BREAKS[kind], AQ_BANDS):
        if c <= hi:
            return rh_((ihi - ilo) / (hi - lo) * (max(c, lo) - lo) + ilo)
    return 500


def aq_band(value):
    return next(b for b in AQ_BANDS if value <= b[1]) if value <= 500 else AQ_BANDS[-1]


def aeris_airquality(lat, lon, now):
    """Pollutants of the current local hour from the weather model: stagnant air (little wind, no
    precipitation) holds them, sun and heat make ozone."""
    local = now + timedelta(hours=tz_hours(lon))
    m = model(lat, lon, local.date(), local.hour)
    s = max(0.0, min(1.0, 1 - m["ws"] / 25)) * (1 - m["pp"] / 100)
    pm25 = r1(3 + 45 * s + 0.1 * m["rh"])
    ppb = {"o3": r1(15 + 1.5 * max(m["t"], 0) * (0.5 + m["uv_clear"] / 20)), "no2": r1(4 + 40 * s),
           "co": r1(150 + 900 * s), "so2": r1(1 + 10 * s)}
    pollutants = []
    for kind in ("o3", "pm2.5", "pm10", "co", "no2", "so2"):
        if kind in ppb:
            value_ppb, ugm3 = ppb[kind], r1(ppb[kind] * AQ_WEIGHT[kind] / 24.45)
            index = aqi(kind, value_ppb / 1000 if kind == "co" else value_ppb)
        else:
            value_ppb, ugm3 = None, pm25 if kind == "pm2.5" else r1(2 * pm25 + 10 * s)
            index = aqi(kind, ugm3)
        band = aq_band(index)
        pollutants.append({"type": kind, "name": AQ_NAMES[kind], "valuePPB": value_ppb, "valueUGM3": ugm3,
                           "aqi": index, "category": band[2], "color": band[3]})
    top = max(pollutants, key=lambda p: p["aqi"])
    return [{"id": "stub %.2f,%.2f" % (lat, lon), "loc": {"lat": round(lat, 4), "long": round(lon, 4)},
             "periods": [{"timestamp": epoch(now), "dateTimeISO": iso_z(now), "aqi": top["aqi"],
                          "category": top["category"], "color": top["color"], "method": "airnow",
                          "dominant": top["type"], "pollutants": pollutants}]}]


def aeris_alerts(lat, lon, now):
    """Alerts for the next 24 local hours of the weather model, most important first: thunder, winter
    storm (snow), flood (rain), wind, heat, wind chill."""
    tz = tz_hours(lon)
    start = now.replace(minute=0, second=0) + timedelta(hours=tz)
    hours = [(start + timedelta(hours=i), model(lat, lon, (start + timedelta(hours=i)).date(), (start + timedelta(hours=i)).hour))
             for i in range(24)]
    rules = [("SV.A", "SEVERE THUNDERSTORM WATCH", lambda m: m["level"] == 8, "Thunderstorms"),
             ("WS.W", "WINTER STORM WARNING", lambda m: m["ptype"] == 2 and m["pr"] >= 1.2, "Heavy snow"),
             ("FA.A", "FLOOD WATCH", lambda m: m["ptype"] == 0 and m["pr"] >= 2.5, "Heavy rain"),
             ("WI.Y", "WIND ADVISORY", lambda m: m["ws"] >= 22, "Strong winds"),
             ("HT.Y", "HEAT ADVISORY", lambda m: m["t"] >= 32, "High temperatures"),
             ("WC.Y", "WIND CHILL ADVISORY", lambda m: m["tf"] <= -20, "Dangerous wind chills")]
    out = []
    for priority, (kind, name, test, what) in enumerate(rules, 1):
        hit = [(t, m) for t, m in hours if test(m)]
        if not hit:
            continue
        first, last = hit[0][0], hit[-1][0] + timedelta(hours=1)
        body = "%s expected from %s until %s local time: up to %s." % (
            what, first.strftime("%a %H:%M"), last.strftime("%a %H:%M"),
            "%d km/h wind" % max(m["ws"] for _, m in hit) if kind == "WI.Y" else
            "%.1f mm/h" % max(m["pr"] for _, m in hit) if kind in ("WS.W", "FA.A") else
            "%.1f °C" % (max(m["t"] for _, m in hit) if kind == "HT.Y" else min(m["tf"] for _, m in hit)))
        out.append({"id": "%s-%.2f,%.2f-%s" % (kind, lat, lon, first.strftime("%Y%m%d%H")),
                    "loc": {"lat": round(lat, 4), "long": round(lon, 4)},
                    "details": {"type": kind, "name": name, "loc": "stub %.2f,%.2f" % (lat, lon), "emergency": False,
                                "priority": priority, "body": body, "bodyFull": body},
                    "timestamps": {"issued": epoch(now), "begins": epoch(first - timedelta(hours=tz)),
                                   "expires": epoch(last - timedelta(hours=tz))}})
    return out


def aeris_minutes(lat, lon, now, limit):
    """Precipitation minute by minute from the current minute: the hour's model rate (mm/h, liquid
    equivalent) times 0.75 + 0.25 sin(2π minute/60 + lon); snow when the hour's type is snow (cm/h = mm/h)."""
    tz = tz_hours(lon)
    start = now.replace(second=0)
    periods = []
    for i in range(limit):
        utc = start + timedelta(minutes=i)
        local = utc + timedelta(hours=tz)
        m = model(lat, lon, local.date(), local.hour)
        rate = r2(m["pr"] * (0.75 + 0.25 * math.sin(2 * math.pi * local.minute / 60 + math.radians(lon))))
        snow = rate if m["ptype"] == 2 else 0.0
        code = NWS_PRECIP[m["ptype"]][0] if m["ptype"] != 1 else "RS"
        coded = ["::CL", "::FW", "::SC", "::BK", "::OV", ":L:" + code, "::" + code + "W" if m["ptype"] != 1 else "::RS",
                 "::" + code, "::T"][m["level"]]
        periods.append({"timestamp": epoch(utc), "dateTimeISO": local.strftime("%Y-%m-%dT%H:%M:%S") + "%+03d:00" % tz,
                        "isDay": m["day"], "precipRateMM": rate, "precipRateIN": r2(rate / 25.4 * 100) / 100,
                        "snowRateCM": snow, "snowRateIN": r2(snow / 2.54 * 100) / 100, "weatherPrimaryCoded": coded})
    return [{"loc": {"lat": round(lat, 4), "long": round(lon, 4)}, "periods": periods}]


def load_basins():
    with open(os.path.join(HERE, "basins.csv"), newline="", encoding="utf-8") as f:
        return list(csv.DictReader(ln for ln in f if not ln.startswith("#")))


BASINS = load_basins()
STORM_EPOCH = datetime(2000, 1, 1, tzinfo=timezone.utc)
STORM_LIFE = 8 * 24        # hours a storm lives; the next storm of its basin starts when it ends
STORM_TYPES = {"TD": "Tropical Depression", "TS": "Tropical Storm", "TY": "Typhoon", "STY": "Super Typhoon"}


def storm_point(b, k, hours):
    """Place, wind (kt) and category of storm k of basin b, `hours` after its start."""
    a = hours / 24
    lat = float(b["lat"]) + 3 * math.sin(k) + float(b["dlat"]) * a + math.copysign(0.15, float(b["lat"])) * a * a
    lon = float(b["lon"]) + 8 * math.cos(k) + float(b["dlon"]) * a + 0.25 * a * a
    wind = rh_(25 + 110 * math.sin(math.pi * min(hours, STORM_LIFE) / STORM_LIFE))
    if wind < 64:
        cat = "TD" if wind < 34 else "TS"
    elif b["basin"] == "WP":
        cat = "STY" if wind >= 130 else "TY"
    else:
        cat = "H%d" % (1 + sum(wind >= x for x in (83, 96, 113, 137)))
    return lat, (lon + 180) % 360 - 180, wind, cat


def storm_position(b, k, name, start, t):
    lat, lon, wind, cat = storm_point(b, k, (t - start).total_seconds() / 3600)
    r = 50 + 2 * wind       # km of the wind-warning area around the centre
    ring = [[round(lon + r / (111.32 * math.cos(math.radians(lat))) * math.sin(math.pi * i / 4), 3),
             round(lat + r / 111.32 * math.cos(math.pi * i / 4), 3)] for i in range(9)]
    return {"loc": {"lat": round(lat, 2), "long": round(lon, 2)}, "timestamp": epoch(t),
            "dateTimeISO": t.strftime("%Y-%m-%dT%H:%M:%S+00:00"),
            "details": {"stormCat": cat, "stormName": "%s %s" % (STORM_TYPES.get(cat, "Hurricane"), name),
                        "windSpeedKTS": wind, "windSpeedKPH": rh_(wind * 1.852), "windSpeedMPH": rh_(wind * 1.15078)},
            "windRadii": [{"type": "34kt", "geometry": {"type": "Polygon", "coordinates": [ring]}}]}


def active_storms(now):
    """A storm per basin every 8 days (storm k from 2000-01-01), when it starts in the basin's season
    (basins.csv): 6-hourly track up to now, the current position, and a 12-hourly forecast for up to
    5 days, to the end of its life."""
    k = int((now - STORM_EPOCH).total_seconds() // 3600) // STORM_LIFE
    start = STORM_EPOCH + timedelta(hours=k * STORM_LIFE)
    age = (now - start).total_seconds() / 3600
    storms = []
    for b in BASINS:
        first, last = (int(x) for x in b["months"].split("-"))
        if not (first <= start.month <= last if first <= last else start.month >= first or start.month <= last):
            continue
        names = b["names"].split(";")
        name = names[k % len(names)]
        track = [storm_position(b, k, name, start, start + timedelta(hours=h)) for h in range(0, int(age), 6)]
        position = storm_position(b, k, name, start, now)
        forecast = [storm_position(b, k, name, start, start + timedelta(hours=h))
                    for h in range((int(age) // 12 + 1) * 12, min(STORM_LIFE, int(age) + 120) + 1, 12)]
        storms.append({"id": "%d-%s-%02d" % (start.year, b["basin"], k % 100),
                       "profile": {"name": name, "basinOrigin": b["basin"], "year": start.year},
                       "position": position, "track": track + [position], "forecast": forecast})
    return storms


def distance_km(lat1, lon1, lat2, lon2):
    p1, p2 = math.radians(lat1), math.radians(lat2)
    h = math.sin((p2 - p1) / 2) ** 2 + math.cos(p1) * math.cos(p2) * math.sin(math.radians(lon2 - lon1) / 2) ** 2
    return 12742 * math.asin(math.sqrt(h))


def aeris_route(path, q, headers):
    """The NWS routes (/nws/...) and the Aeris-style ones (/aeris/{alerts,airquality,conditions}/{lat},{lon},
    /aeris/tropicalcyclones/closest?p={lat},{lon}); None for any other path. client_id/_secret are ignored."""
    parts = path.rstrip("/").lower().split("/")
    js = "application/json; charset=utf-8"
    if parts[1:2] not in (["nws"], ["aeris"]) or len(parts) < 4:
        return None
    try:
        place = q.get("p", "") if parts[2:4] == ["tropicalcyclones", "closest"] else parts[3]
        if parts[2] == "gridpoints":
            x, y = (int(v) for v in parts[4].split(","))
            place = "%f,%f" % (y / 100 - 90, x / 100 - 180)
        lat, lon = (float(v) for v in unquote_plus(place).split(","))
        now = now_utc(q)
    except (ValueError, IndexError):
        return 400, js, json.dumps({"success": False, "error": {"code": "invalid_location"}, "response": []})
    if parts[1] == "nws":
        if parts[2] == "points":
            return 200, js, json.dumps(nws_points(lat, lon, "http://%s/nws" % headers.get("Host", "127.0.0.1")))
        if parts[2] == "gridpoints" and parts[5:] == ["forecast", "hourly"]:
            return 200, js, json.dumps(nws_hourly(lat, lon, now))
        return 404, js, json.dumps({"status": 404, "detail": "not found"})
    if parts[2] == "alerts":
        response = aeris_alerts(lat, lon, now)
    elif parts[2] == "airquality":
        response = aeris_airquality(lat, lon, now)
    elif parts[2] == "conditions":
        response = aeris_minutes(lat, lon, now, max(1, min(int(q.get("plimit") or 60), 240)))
    elif parts[2] == "tropicalcyclones":
        response = sorted(active_storms(now), key=lambda s: distance_km(
            lat, lon, s["position"]["loc"]["lat"], s["position"]["loc"]["long"]))[:int(q.get("limit") or 1)]
    else:
        return 404, js, json.dumps({"success": False, "error": {"code": "invalid_endpoint"}, "response": []})
    error = None if response else {"code": "warn_no_data", "description": "No results available for the query."}
    return 200, js, json.dumps({"success": True, "error": error, "response": response})


# ---------------------------------------------------------------- HTTP
def parse_query(query):
    """Splits on '&' and ';' (MET Norway URLs use 'lat=..;lon=..')."""
    q = {}
    for part in query.replace(";", "&").split("&"):
        if "=" in part:
            k, v = part.split("=", 1)
            q[unquote_plus(k).strip().lower()] = unquote_plus(v).strip()
    return q


def route(path, q):
    """Returns (status, content type, body)."""
    p = path.rstrip("/").lower()
    if p == "/health":
        return 200, "text/plain; charset=utf-8", "ok"
    if p == "":
        return 200, "text/plain; charset=utf-8", "weather-server stub: see README.md\n"
    if p == "/places/autocomplete":
        return places_autocomplete(q)
    if p == "/places/details":
        return places_details(q)
    if p == "/liq/v1/search":
        return liq_search(q)
    if p == "/liq/v1/reverse":
        return liq_reverse(q)
    if p == "/trueway/reversegeocode":
        return trueway_reverse(q)
    for prefix in ("/metno", "/owm", "/foreca"):
        if p.startswith(prefix + "/") or p == prefix:
            kind, rest = prefix, p[len(prefix):]
            break
    else:
        kind, rest = None, p  # MET / OWM paths without prefix (host rewritten only)
    if kind == "/foreca":
        handler = "foreca"
    elif rest == "/weatherapi/locationforecast/2.0/complete" and kind in (None, "/metno"):
        handler = "metno"
    elif rest in ("/data/2.5/weather", "/data/2.5/forecast/daily", "/data/2.5/forecast", "/data/2.5/onecall") and kind in (None, "/owm"):
        handler = rest
    else:
        return 404, "text/plain; charset=utf-8", "not found\n"
    try:
        lat = max(-90.0, min(90.0, float(q["lat"].replace(",", "."))))
        lon = (float(q["lon"].replace(",", ".")) + 180.0) % 360.0 - 180.0
        if not (math.isfinite(lat) and math.isfinite(lon)):
            raise ValueError
        now = now_utc(q)
    except (KeyError, ValueError):
        return 400, "text/plain; charset=utf-8", "lat and lon (decimal degrees) are required; now must be ISO 8601 or epoch\n"
    if handler == "foreca":
        return 200, "application/json; charset=utf-8", json.dumps(foreca(lat, lon, now))
    if handler == "metno":
        return 200, "application/json; charset=utf-8", json.dumps(metno(lat, lon, now))
    if handler == "/data/2.5/onecall":
        return 200, "application/json; charset=utf-8", json.dumps(owm_onecall(lat, lon, now))
    if handler == "/data/2.5/weather":
        return 200, "application/xml; charset=utf-8", owm_current(lat, lon, now)
    if handler == "/data/2.5/forecast/daily":
        cnt = int(q["cnt"]) if q.get("cnt", "").isdigit() else 16
        return 200, "application/xml; charset=utf-8", owm_daily(lat, lon, now, cnt)
    return 200, "application/xml; charset=utf-8", owm_3hourly(lat, lon, now)


class Handler(BaseHTTPRequestHandler):
    server_version = "weather-server-stub/1"
    verbose = False

    def do_GET(self):
        parts = urlsplit(self.path)
        try:
            answer = None
            if self.command == "POST":
                length = int(self.headers.get("Content-Length") or 0)
                form = self.rfile.read(length).decode("utf-8", "replace")
                answer = radar_route("POST", parts.path, parse_query(parts.query), self.headers, form)
                if answer is None:
                    answer = 405, "text/plain; charset=utf-8", "GET only\n"
            else:
                answer = radar_route("GET", parts.path, parse_query(parts.query), self.headers, "")
            answer = answer or aeris_route(parts.path, parse_query(parts.query), self.headers)
            status, ctype, body = answer or route(parts.path, parse_query(parts.query))
        except Exception as e:  # keep serving; report the error to the client
            status, ctype, body = 500, "text/plain; charset=utf-8", "error: %r\n" % (e,)
        data = body if isinstance(body, bytes) else body.encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(data)))
        self.send_header("Cache-Control", "no-store")
        self.end_headers()
        if self.command != "HEAD":
            self.wfile.write(data)

    do_HEAD = do_GET
    do_POST = do_GET

    def log_message(self, fmt, *args):
        if self.verbose:
            sys.stderr.write("%s - %s\n" % (self.address_string(), fmt % args))


def main():
    global FIXED_NOW
    ap = argparse.ArgumentParser(description="Stand-in weather provider server (127.0.0.1 only).")
    ap.add_argument("--port", type=int, default=8765, help="TCP port; 0 picks a free one (default 8765)")
    ap.add_argument("--now", help="freeze the clock, e.g. 2024-05-01T12:00:00Z or epoch seconds")
    ap.add_argument("--verbose", action="store_true", help="log each request to stderr")
    args = ap.parse_args()
    FIXED_NOW = args.now
    if FIXED_NOW:
        now_utc({})  # fail early on a bad value
    Handler.verbose = args.verbose
    try:
        httpd = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    except OSError as e:
        sys.exit("weather-server: cannot listen on 127.0.0.1:%d: %s" % (args.port, e.strerror))
    httpd.daemon_threads = True
    signal.signal(signal.SIGTERM, lambda *_: sys.exit(0))
    print("weather-server listening on 127.0.0.1:%d" % httpd.server_address[1], flush=True)
    try:
        httpd.serve_forever()
    except KeyboardInterrupt:
        pass
    finally:
        httpd.server_close()


if __name__ == "__main__":
    main()

/*
 * Holds the fixed CSS and JavaScript text that go into the seat-map page. The script links the
 * page's coach and seat elements to the app's Native bridge in both directions.
 */
package app.seatmap2

/**
 * The fixed parts of the seat-map page. The script reports to the app (window.Native) the coach
 * scrolled into view and the seats tapped, and asks for the booked seats once loaded.
 */
class SeatMapTemplateProvider {

    /**
     * The .coach class styled here is also the class the script scans to find coaches.
     */
    fun getSeatMapStyles(): String =
        "body{font-family:sans-serif;margin:0}.coach{margin:8px;padding:8px;border:1px solid #888}" +
            ".direction-header{padding:8px;font-weight:bold}.slider{position:relative;height:4px}" +
            ".line,.subline{height:2px;background:#888}.connector-container{display:flex}"

    /**
     * Coaches must be elements with class coach and id "coach-<id>", and seats must carry
     * data-seat. On scroll, the script reports the first coach overlapping the viewport, and only
     * when that coach changes. A tap sends the coach id ('' outside any coach) and the seat. Each
     * of the three window functions clears its class from every seat, then adds it to the listed
     * seats; a null list only clears. Each Native call is checked for existence first.
     */
    fun getSeatMapScript(): String =
        "(function(){if(!window.Native)return;var current=null;" +
            "function inView(){var coaches=document.querySelectorAll('.coach');" +
            "for(var i=0;i<coaches.length;i++){var r=coaches[i].getBoundingClientRect();" +
            "if(r.bottom>0&&r.top<window.innerHeight){return coaches[i].id.replace('coach-','');}}return null;}" +
            "function report(){var id=inView();if(id!==null&&id!==current){current=id;" +
            "if(Native.updateCurrentlyViewedCoach)Native.updateCurrentlyViewedCoach(id);}}" +
            "window.addEventListener('scroll',report);" +
            "document.addEventListener('click',function(e){var seat=e.target.closest('[data-seat]');" +
            "if(seat&&Native.selectSeat){var coach=seat.closest('.coach');" +
            "Native.selectSeat(coach?coach.id.replace('coach-',''):'',seat.getAttribute('data-seat'));}});" +
            "function mark(seats,cls){var all=document.querySelectorAll('[data-seat]');" +
            "for(var i=0;i<all.length;i++){all[i].classList.remove(cls);}" +
            "(seats||[]).forEach(function(s){var c=document.getElementById('coach-'+s.coachId);" +
            "var el=c&&c.querySelector('[data-seat=\"'+s.seatId+'\"]');if(el)el.classList.add(cls);});}" +
            "window.updateSelectedSeats=function(s){mark(s,'selected');};" +
            "window.setSharedSeats=function(s){mark(s,'shared');};" +
            "window.setCovidBlockedSeats=function(s){mark(s,'blocked');};" +
            "report();if(Native.setCurrentSeats)Native.setCurrentSeats();})();"
}

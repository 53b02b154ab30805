/* Stand-in server routes (see StandInServer); this area's endpoints are added by its helper. */
package standin;

class ConsultantRoutes {
    static void register(StandInServer s) {
    }
}

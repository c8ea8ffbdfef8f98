/*
 * Plain holder of two public string fields, type and coach_no.
 */
package prinevel.applegends.in.offlinetrainschedule;

public class Coach {

    public String type;
    public String coach_no;

}

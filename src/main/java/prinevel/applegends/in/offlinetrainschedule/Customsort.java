/*
 * Orders TrainDetails ascending by getSourcesttime, using that value's own compareTo.
 */
package prinevel.applegends.in.offlinetrainschedule;

import java.util.Comparator;

public  class Customsort  implements Comparator<TrainDetails>{

	@Override
	public int compare(TrainDetails lhs, TrainDetails rhs) {
		return lhs.getSourcesttime().compareTo(rhs.getSourcesttime());
		
	}

}

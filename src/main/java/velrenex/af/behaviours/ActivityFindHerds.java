package velrenex.af.behaviours;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import velrenex.af.StateDescriptor;
import velrenex.af.WorldModel;
import velrenex.map.FloodedMap;
import velrenex.map.Herd;
import velrenex.map.Observation;
import velrenex.map.Route;

/**
 * Groups the cows into herds. On each call it replaces the herd observations in the
 * observation map with the resulting herds.
 */
public class ActivityFindHerds extends Activity {

    private static final String LOGNAME = ActivityFindHerds.class.getName();

    static {
        Logger.getLogger(LOGNAME).setLevel(Level.SEVERE);        
    }
    
    protected int step = -1;
    List<Herd> observedHerds = new LinkedList<Herd>();

    /**
     * A cow joins a herd only if its route distance from the herd position is under
     * HERD_THRESHOLD. Twice this value bounds the herd distances checked before merging.
     * COW_THRESHOLD bounds the rounded-up distance to some cow already in the herd.
     */
    private static int HERD_THRESHOLD = 4;
    private static int COW_THRESHOLD = 3;

    /**
     * Constructor. The file ActivityFindHerds.cfg is used as configurations
     * file.
     */
    public ActivityFindHerds() {

        super("ActivityFindHerds", "ActivityFindHerds.cfg");

        addParameter("radius", "clustering radius", "6");
    }

    /**
     * Flooded map per herd position, rebuilt on each process call so that each herd's map is
     * computed at most once while cows are assigned.
     */
    Map<Herd, FloodedMap> maps = null;

    /**
     * Amalgamates cows into herds based on proximity.
     *
     * @param worldModel the worldmodel of the agent
     * @param state the current state descriptor
     */
    @Override
    public synchronized void process(WorldModel worldModel, StateDescriptor state) {

        Map<Herd, FloodedMap> herdMaps = new HashMap<Herd, FloodedMap>();
        
        List<Observation> cows = worldModel.getAllObjects(Observation.TYPE_COW);
        // On null, the previous herds stay untouched, both here and in the observation map.
        if (cows == null)
            return;

        observedHerds.clear();
        maps = new HashMap<Herd, FloodedMap>();
        
        for (int i = 0; i < cows.size(); i++) {

            Observation cow = cows.get(i);
            
            // skip cows that are already in the corral
            if (worldModel.isInCorral(cow.x, cow.y)) {
                continue;
            }            
            
            int minDistance = Integer.MAX_VALUE;
            Herd closestHerd = null;
            
            for (Herd herd : observedHerds) {
                
                int distX = herd.getX() - cow.getX();
                int distY = herd.getY() - cow.getY();
                
                FloodedMap map = maps.get(herd);
                if (map == null) {
                    map = worldModel.getFloodedMap(herd.x, herd.y);
                    maps.put(herd, map);
                }
                
                Route r = map.getRoute(cow.x, cow.y);
                
                // Both tests must hold: a route distance below 4 from the herd position, then some
                // member with ceil(Euclidean) below 3. Example: offset (2,0) gives 2 and joins;
                // offset (2,1) gives ceil(2.24) = 3 and does not. When several herds qualify, the
                // last one in list order is chosen.
                if (r.distance < HERD_THRESHOLD) {                    
                    
                    for(Object o : herd.getCows())
                    {
                        distX = ((Observation)o).getX() - cow.getX();
                        distY = ((Observation)o).getY() - cow.getY();
                        int d1 = (int) Math.ceil(Math.sqrt(distX * distX + distY * distY));
                        if (d1 < COW_THRESHOLD)
                            closestHerd = herd;
                    }
                }
            }

            // no herd close enough: start a new one
            if (closestHerd == null) {
                // Herd numbers start at 1 and follow creation order within this call.
                closestHerd = new Herd(cow, observedHerds.size() + 1);
                herdMaps.put(closestHerd, worldModel.getFloodedMap(cow.x, cow.y));
                observedHerds.add(closestHerd);                
            } else {
                // the Herd constructor already holds its first cow
                closestHerd.addCow(cow);
            }
        }

        // merge herds whose cows are close to each other
        for (int i = 0; i < observedHerds.size();) {
            Herd h1 = observedHerds.remove(0);
            boolean merge = false;
            for (int j = 0; j < observedHerds.size(); j++) {
                Herd h2 = observedHerds.get(j);
                int xd = h1.x - h2.x;
                int yd = h1.y - h2.y;
                double d = Math.sqrt(xd * xd + yd * yd);
                // Checks run from cheap to expensive: straight-line distance, then route distance,
                // then cow pairs. Herds merge when any two of their cows are less than 4 apart.
                if (d <= 2 * HERD_THRESHOLD) {
                    Route r = worldModel.getFloodedMap(h2.x, h2.y).getRoute(h1.x, h1.y);
                    if (r.distance <= 2 * HERD_THRESHOLD) {
                        for(int k = 0; k < h1.getCows().size(); k++){       // Get all cows from herd h1                            
                            Observation c1 = (Observation)h1.getCows().get(k);                            
                            for(int x = 0; x < h2.getCows().size(); x++){   // Get all cows from herd h2                               
                                Observation c2 = (Observation)h2.getCows().get(x); 
                                xd = c1.getX() - c2.getX();
                                yd = c1.getY() - c2.getY();
                                d = Math.sqrt(xd*xd + yd*yd);
                                
                                // If distance beetween two cows is subceed to a certain amount
                                // we conclude that the two herds might be the same.
                                if(d < HERD_THRESHOLD){
                                    merge = true;
                                    break;                                    
                                }                                                
                            }  
                            if(merge){
                                break;
                            }                            
                         }                        
                    }
                }
                if(merge){  // Herds need to be merged
                    observedHerds.remove(j);
                    for (Object o : h2.getCows()) {
                        h1.addCow((Observation)o);
                    }                    
                    break;
                }
            }
            // a merged herd is checked again, otherwise it is done
            if (merge) {
                observedHerds.add(0, h1);
            } else {
                observedHerds.add(h1);
                i++;
            }
        }

        // update observation map
        synchronized (worldModel) {
            worldModel.getObservationMap().clearObservations(Observation.TYPE_HERD);
            for (Herd h : observedHerds) {
                // Statistics are computed only after all merges, so they include every cow of the
                // final herd.
                h.updateStatistics();
                worldModel.getObservationMap().addObservation(h);
            }
        }
    }
}

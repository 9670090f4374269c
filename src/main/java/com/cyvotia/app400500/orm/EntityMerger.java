package com.cyvotia.app400500.orm;

import com.cyvotia.app400500.event.IMessageCallback;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

/**
 * This class does the magic of merging two collections of objects implementing
 * IEntity. Uses the identifier to determine if a given object should be CREATED, UPDATED or
 * DELETED.
 */
public abstract class EntityMerger<E extends IEntity<I>, I> {

    public abstract int create(Collection<E> entities);

    public abstract int update(Collection<E> entities);

    public abstract boolean delete(I identifier);

    public abstract int delete(Collection<I> identifiers);

    public abstract Collection<I> getMatchingIdentifiers(Collection<E> entities);

    public abstract Collection<I> getAllIdentifiers();

    /**
     * Splits entities into create, update and delete sets by identifier, reporting percentage
     * progress after each one, then runs the batch operations.
     */
    public MergeResult merge(Collection<E> entities, IMessageCallback callback) {
        MergeResult result = new MergeResult();

        //Get the identifiers which match the list of entities
        Collection<I> matchingIds = getMatchingIdentifiers(entities);

        //Get the list of all identifiers in the subclass
        Collection<I> allIds = getAllIdentifiers();

        //From the all ids list, determine which ones do NOT match those provided
        if (allIds != null && matchingIds != null) {
        	// This changes the collection returned by getAllIdentifiers, so it must return a
        	// modifiable copy. What remains are stored ids with no incoming entity.
        	allIds.removeAll(matchingIds);
        }

        //Total items to be processed
        int totalItems = allIds.size() + entities.size();

        //Create lists of different elements
        List<E> createList = new LinkedList<E>();
        List<E> updateList = new LinkedList<E>();
        List<I> deleteList = new LinkedList<I>();

        // With no stored matches every entity is new, so the per-entity lookup is skipped.
        if (matchingIds != null && matchingIds.size() > 0) {
            //Loop over all given entities
            for (E entity : entities) {

                //Get the entity's identifier
                I id = entity.getIdentifier();

                if (!matchingIds.contains(id)) {
                    //When the id is NOT in the matching identifiers
                    //it is considered to be a new entity which
                    //should be persisted to the data source
                    createList.add(entity);
                } else {
                    //The id is in the match set, thus this is an
                    //update operation
                    updateList.add(entity);
                }

                //Remove the id from the matching set
                //as the id has been processed at this point
                matchingIds.remove(id);

                //Update the processed tick counter
                result.processed++;

                //Update the status on screen
                updateStatusMessage(result, callback, totalItems);
            }

            //When all the ids are processed, we should empty the collection
            matchingIds.clear();
        } else {
            //When all items are to be created, we can optimize by doing it easier
            for (E entity : entities) {
                createList.add(entity);

                //Update the processed tick counter
                result.processed++;

                //Update the status on screen
                updateStatusMessage(result, callback, totalItems);
            }
        }

        //Process identifiers with no matching entity as delete operations
        if (allIds.size() > 0) {

            for (I id : allIds) {

                //Mark for delete
                deleteList.add(id);

                //Update the processed tick counter
                result.processed++;

                //Update the status on screen
                updateStatusMessage(result, callback, totalItems);
            }
        }


        //Execute the database actions
        if (createList.size() > 0) {
            // Counts come from the subclass operations, so they may differ from the list sizes.
            result.created = create(createList);
        }

        if (updateList.size() > 0) {
            result.updated = update(updateList);
        }

        if (deleteList.size() > 0) {
            result.deleted = delete(deleteList);
        }

        return result;
    }

    private void updateStatusMessage(MergeResult result, IMessageCallback callback, int total) {

        //TODO: This is not the most efficient, considering large lists

        //Update the UI
        if (callback != null) {
            // Percentage of total work, e.g. 3 of 8 items gives 37.5, rounded to 38.
            callback.onMessage("Updating..." + String.valueOf(Math.round((((float)result.processed/total) * 100))) + "%");
        }
    }
}
